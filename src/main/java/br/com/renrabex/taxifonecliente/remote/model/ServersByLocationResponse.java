package br.com.renrabex.taxifonecliente.remote.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of serversByLocation: comma-separated hosts and their ports, one port for each host.
 */
public class ServersByLocationResponse {

    @SerializedName("status")
    private String status;
    @SerializedName("servers")
    private String servers;
    @SerializedName("ports")
    private String ports;

    public boolean isStatusSuccess() {
        return "1".equals(status);
    }

    public String getServers() {
        return servers;
    }

    public String getPorts() {
        return ports;
    }
}
