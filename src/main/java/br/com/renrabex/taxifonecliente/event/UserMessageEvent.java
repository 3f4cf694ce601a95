package br.com.renrabex.taxifonecliente.event;

/**
 * A message for the user about what a long step is doing, posted on the EventBus.
 */
public class UserMessageEvent {

    private final String message;

    public UserMessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
