/*
 * Answers remote service requests with fixed ISO-8859-1 XML replies for a set of method names, so
 * the client's parsing and screens can be exercised without a live server. Any method not listed,
 * and every request while the switch is off, goes to the parent's retrying request. The single
 * override picks a reply by the method name, logs the request as a query string, and logs the
 * reply. Static counters shared by every instance turn repeated "call" and "callStatus" requests
 * into a scripted sequence. Each counter is reset when a request outside its group arrives, so the
 * script depends on call order across the whole process.
 */
package br.com.renrabex.taxifonecliente.remote.service;

import android.content.Context;
import android.util.Log;

import br.com.renrabex.taxifonecliente.remote.util.LogUtil;

import java.util.Map;

/**
 * Requisição utilizando dados fakes (mocados) para facilitar testes
 */
@SuppressWarnings({"unused", "unchecked", "UnusedParameters", "ReassignedVariable"})
public class FakeTaxifoneServiceRequest extends TaxifoneServiceRequest {

    // Switch between the real path and the canned replies. While it is false, every request goes
    // through the parent and only the reply is logged; the counters below are neither read nor
    // changed then.
    private boolean isEnabled = false;

    // Position in the two-step "call" exchange, holding only 0 or 1. It is static, so every
    // instance shares it, and no other method resets it. An order left halfway in one instance
    // therefore continues at the second step in the next.
    private static int callConsecutiveCalls = 0;
    // Index into the scripted ride progression returned by "callStatus". It is raised after each
    // such reply and set back to 0 by any request other than "callStatus" or "radar". Values above
    // 8, including any value reached after long polling, all land in the final branch.
    private static int callStatusConsecutiveCalls = 0;
    // Counts back-to-back "config" requests and goes back to 0 on any other method. The canned
    // config reply is the same whatever its value.
    private static int configConsecutiveCalls = 0;

    // Hands every argument unchanged to the parent and adds no setup of its own. A new instance
    // therefore inherits whatever values the static counters already hold.
    public FakeTaxifoneServiceRequest(String companyCode, int timeout, Context context, String versionCode) {
        super(companyCode, timeout, context, versionCode);
    }

    // Returns the raw XML text the caller would parse, or null where the script has no answer. In
    // the canned path, method must be non-null because equals is called on it. For "login", params
    // must hold an "action" entry: a missing key gives null from get, and calling equals on it
    // throws a NullPointerException.
    @Override
    protected String tryToRequestUrlUpToMaxAttempts(String serviceHost, String method, Map<String, Object> params) {
        // Assigned in every branch below. It is null only for an unknown login action or an
        // unexpected "call" counter value, or when the parent returns null.
        String response;

        // Disabled path: the real request with the parent's retry handling, plus a debug log of
        // the reply so real and fake runs print the same trace.
        if (!isEnabled) {
            response = super.tryToRequestUrlUpToMaxAttempts(serviceHost, method, params);
            Log.d(LogUtil.getTag(this.getClass()), "resposta: " + response);
        } else {
            // Polling methods keep the ride script where it is, and anything else restarts it.
            // Example: callStatus, callStatus, radar, callStatus reads index 0 and then 1. "radar"
            // falls through to the parent and leaves the counter at 2, so the third callStatus
            // gets the driver-assigned reply.
            if (method.equals("callStatus") || method.equals("radar")) {
                //se o método for callStatus ou radar, não zera o número de chamadas consecutivas
            } else
                callStatusConsecutiveCalls = 0;

            // This reset runs before the branch below, so a "config" request sees the count of
            // config requests immediately before it, plus one.
            if (!method.equals("config")) {
                configConsecutiveCalls = 0;
            }


            // Configuration reply with status 1. Option lists are pipe-separated, for example two
            // personal payment forms and five company ones. Several elements carry JSON arrays
            // (favourites, partners, points), and empty elements stand for unset values.
            if (method.equals("config")) {
                // The same log format is used by every canned branch. It relies on the parent's
                // toQueryString to render params.
                Log.d(LogUtil.getTag(this.getClass()), "requisição fake: " + method + "?" + toQueryString(params));
                configConsecutiveCalls++;
                // The reply reports one order in progress and three scheduled, while
                // "currentStatus" below reports none. Screens driven by each method can therefore
                // show different counts. A fare block gives a base charge of 4.0, per-km rates for
                // two tariff bands starting at 7:00 and 19:00, and a separate set for the special
                // vehicle type.
                response = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>" +
                          "<response>" +
                          "<status>1</status>" +
                          "<particular>1</particular>" +
                          "<empresa>1</empresa>" +
                          "<show_login_company>1</show_login_company>" +
                          "<accessibility>0</accessibility>" +
                          "<cpf>0</cpf>" +
                          "<agenda>1</agenda>" +
                          "<centro_custo>1|1,2</centro_custo>" +
                          "<rating>1</rating>" +
                          "<cancelar>0</cancelar>" +
                          "<quarto>0</quarto>" +
                          "<maxbagagens>0</maxbagagens>" +
                          "<maxpassageiros>0</maxpassageiros>" +
                          "<forma_pgto>Dinheiro|Paypal</forma_pgto>" +
                          "<forma_pgto_empresa>Dinheiro|Voucher|Cartao|e-Ticket|Outros</forma_pgto_empresa>" +
                          "<bandeiras_ccred>Visa|Mastercard|Amex</bandeiras_ccred>" +
                          "<msg_chat_list>Ok|Mensagem longa do disponível para enviar para o motorista|Digitar mensagem</msg_chat_list>" +
                          "<image_splash></image_splash>" +
                          "<TemPedidoEmAndamento>1</TemPedidoEmAndamento>" +
                          "<QtdePedidosAgendados>3</QtdePedidosAgendados>" +
                          "<Msg_client></Msg_client>" +
                          "<map_type>native</map_type>" +
                          "<geocode_key_here>YOUR_HERE_APP_ID:YOUR_HERE_APP_CODE</geocode_key_here>" +
                          "<geocode_key_here_new>YOUR_HERE_API_KEY</geocode_key_here_new>" +
                          "<geocode_key_try_again>YOUR_GOOGLE_API_KEY</geocode_key_try_again>" +
                          "<arcondicionado>false</arcondicionado>" +
                          "<calcula_valor_corrida>1</calcula_valor_corrida>" +
                          "<zoom_default>17</zoom_default>" +
                          "<url_menu>https://www.android.com/</url_menu>" +
                          "<forcar_informar_cartao>0</forcar_informar_cartao>" +
                          "<taxi_especial>Moto-Táxi</taxi_especial>" +
                          "<taxi_especial_msg>confima o táxi especial</taxi_especial_msg>" +
                          "<paypal_user>YOUR_PAYPAL_API_USER</paypal_user>" +
                          "<paypal_pwd>YOUR_PAYPAL_API_PASSWORD</paypal_pwd>" +
                          "<paypal_signature>YOUR_PAYPAL_API_SIGNATURE</paypal_signature>" +
                          "<paypal_show_banner>0</paypal_show_banner>" +
                          "<favoritos>[{\"nome\": \"Escritório (pré-carregado)\", \"logradouro\": \"Rua Exemplo\", \"numero\": \"100\", \"bairro\": \"Bairro Exemplo\", \"cidade\": \"São Paulo\", \"estado\": \"SP\", \"cep\": \"00000-000\", \"latitude\": -23.529895, \"longitude\": -46.663829}]</favoritos>" +
                          "<foursquare_client_id>YOUR_FOURSQUARE_CLIENT_ID</foursquare_client_id>" +
                          "<foursquare_client_secret>YOUR_FOURSQUARE_CLIENT_SECRET</foursquare_client_secret>" +
                          "<call_status_port>8759</call_status_port>" +
                          "<login_tab>login</login_tab>" +
                          "<fcbk>1</fcbk>" +
                          "<parceiros>[{\"nome\": \"Teste 1\", \"telefone\": \"14-5555-6666\", \"cidade\": \"Marília\", \"estado\": \"SP\"}," +
                          "{\"nome\": \"Teste 2\", \"telefone\": \"14-6666-5555\", \"cidade\": \"Bauru\", \"estado\": \"SP\"}," +
                          "{\"nome\": \"Teste 3\", \"telefone\": \"??-5555-6666\", \"cidade\": \"Belo Horizonte\", \"estado\": \"MG\"}]</parceiros>" +
                          "<desconto>Desconto Especial</desconto>" +
                          "<desconto_default>0</desconto_default>" +
                          "<desconto_msg>Confirma o desconto especial?</desconto_msg>" +
                          "<desconto_valor>5%</desconto_valor>" +
                          "<car_type>A|B</car_type>" +
                          "<driver_language>|Inglês|Espanhol</driver_language>" +
                          "<radar_ip>203.0.113.10</radar_ip>" +
                          "<radar_port>8887</radar_port>" +
                          "<radar_timer></radar_timer>" +
                          "<promo_code></promo_code>" +
                          "<allow_change_address>0</allow_change_address>" +
                          "<address_autocomplete>1</address_autocomplete>" +
                          "<ask_gender>1</ask_gender>" +
                          "<moto_taxi>1</moto_taxi>" +
                          "<tarifa_cidade>São Paulo</tarifa_cidade>" +
                          "<tarifa_estado>SP</tarifa_estado>" +
                          "<tarifa_bandeirada>4.0</tarifa_bandeirada>" +
                          "<tarifa_km_b1>2.30</tarifa_km_b1>" +
                          "<tarifa_km_b2>3.43</tarifa_km_b2>" +
                          "<tarifa_moto_bandeirada>1.0</tarifa_moto_bandeirada>" +
                          "<tarifa_moto_km_b1>1.5</tarifa_moto_km_b1>" +
                          "<tarifa_moto_km_b2>2.0</tarifa_moto_km_b2>" +
                          "<tarifa_fator>1.1</tarifa_fator>" +
                          "<tarifa_msg>abc</tarifa_msg>" +
                          "<tarifa_bandeira1_inicio>7:00</tarifa_bandeira1_inicio>" +
                          "<tarifa_bandeira2_inicio>19:00</tarifa_bandeira2_inicio>" +
                          "<tarifa_bandeira1_inicio_sabado></tarifa_bandeira1_inicio_sabado>" +
                          "<tarifa_bandeira1_fim_sabado></tarifa_bandeira1_fim_sabado>" +
                          "<share_app>Taxifone\nhttps://play.google.com/store/apps/details?id=br.com.renrabex.taxifonecliente</share_app>" +
                          "<link_app>Taxifone\nhttps://parceiro.example/beneficios</link_app>" +
                          "<contact_app>Taxifone\nhttps://api.whatsapp.com/send?phone=5511900000000&text=Ol%C3%A1%2C%20preciso%20de%20um%20atendimento%20personalizado</contact_app>" +
                          "<fixed_price>0</fixed_price>" +
                          "<ride_cost>fixed_with_discount</ride_cost>" +
                          "<ride_cost_descr_particular>Desc. Particular</ride_cost_descr_particular>" +
                          "<ride_cost_descr_company>Desc. Empresa</ride_cost_descr_company>" +
                          "<ride_cost_min>6.0</ride_cost_min>" +
                          "<ride_cost_min_w_disc>8.0</ride_cost_min_w_disc>" +
                          "<straight_line_factor>1.8</straight_line_factor>" +
                          "<level_1_name>Nível A</level_1_name>" +
                          "<level_2_name>Nível B</level_2_name>" +
                          "<level_3_name>Nível C</level_3_name>" +
                          "<level_4_name>Nível D</level_4_name>" +
                          "<level_5_name>Nível E</level_5_name>" +
                          "<points_name>Estações</points_name>" +
                          "<points>[{ \"name\": \"Ponto 1\", \"lat\": -23.529919, \"lng\": -46.663746 }," +
                          "{ \"name\": \"Ponto 2\", \"lat\": -23.527145, \"lng\": -46.667243 }]</points>" +
                          "<points_img>http://images.example/img/point_0059.png</points_img>" +
                          "<ccard_ride_code>cpf</ccard_ride_code>" +
                          "<error></error>" +
                          "</response>";
            } else if (method.equals("checkAuth")) {
                // Authentication check: always status 1 with password_status 1 and a fixed email,
                // whatever params hold.
                Log.d(LogUtil.getTag(this.getClass()), "requisição fake: " + method + "?" + toQueryString(params));
                response = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>" +
                          "<response>" +
                          "<status>1</status>" +
                          "<password_status>1</password_status>" +
                          "<email>cliente@mail.example</email>" +
                          "</response>";
            } else if (method.equals("setPassword")) {
                // Password change always succeeds: status 1 and an empty error element. The params
                // are only logged.
                Log.d(LogUtil.getTag(this.getClass()), "requisição fake: " + method + "?" + toQueryString(params));
                response = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>" +
                          "<response>" +
                          "<status>1</status>" +
                          "<error></error>" +
                          "</response>";
            } else if (method.equals("login")) {
                // The reply depends on params "action": "login" gives a full corporate account,
                // "registry" gives a minimal record, and any other value gives null.
                Log.d(LogUtil.getTag(this.getClass()), "requisição fake: " + method + "?" + toQueryString(params));
                // The login reply nests companies, levels, units, departments and cost centres as
                // JSON with single quotes. Its default ids match one path through that tree:
                // company 1, level ids 1 and 1, unit 2, department 4, cost centre E. Department 4
                // sits under unit 2 and lists cost centres D and E.
                if (params.get("action").equals("login"))
                    response = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>" +
                              "<response>" +
                              "<status>1</status>" +
                              "<pin></pin>" +
                              "<name>Cliente Exemplo</name>" +
                              "<email>cliente@mail.example</email>" +
                              "<companyid>3</companyid>" +
                              "<client_code>3089</client_code>" +
                              "<mobile>14900000000</mobile>" +
                              "<re>1</re>" +
                              "<account_type>corporate</account_type>" +
                              "<empresas>[{'nome': 'Empresa 1'," +
                              "'id': 1," +
                              "'extra1': 'Extra 1.1'," +
                              "'extra1List': ['val 1', 'val 2']," +
                              "'extra2': 'Extra 1.2'," +
                              "'extra2List': null," +
                              "'niveis1': [{'id': 1, 'nome': 'Nível 1 1', 'niveis2': [{'id': 1, 'nome': 'Nível 2 1', 'unidades': [{'id': 1, 'nome': 'Unidade 1', 'departamentos': [{'id': 1, 'nome': 'Departamento 1', 'centrosDeCusto': ['A', 'B']},{'id': 2, 'nome': 'Departamento 2', 'centrosDeCusto': ['A']}]},{'id': 2, 'nome': 'Unidade 2', 'departamentos': [{'id': 3, 'nome': 'Departamento 3', 'centrosDeCusto': ['C']},{'id': 4, 'nome': 'Departamento 4', 'centrosDeCusto': ['D','E']}]}]}]}]}]</empresas>" +
                              "<empresa_id_default>1</empresa_id_default>" +
                              "<nivel1_id_default>1</nivel1_id_default>" +
                              "<nivel2_id_default>1</nivel2_id_default>" +
                              "<unidade_id_default>2</unidade_id_default>" +
                              "<departamento_id_default>4</departamento_id_default>" +
                              "<centro_custo_default>E</centro_custo_default>" +
                              "<paypal_plus_balance></paypal_plus_balance>" +
                              "<paypal_plus_remcard></paypal_plus_remcard>" +
                              "<error></error>" +
                              "</response>";
                else if (params.get("action").equals("registry"))
                    response = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>" +
                              "<response>" +
                              "<status>1</status>" +
                              "<pin>0</pin>" +
                              "<error></error>" +
                              "<mobile>14900000000</mobile>" +
                              "<name>Cliente Exemplo</name>" +
                              "<cpf></cpf>" +
                              "<email>cliente@mail.example</email>" +
                              "<re></re>" +
                              "<companyid></companyid>" +
                              "</response>";
                else
                    response = null; //indeterminado
            } else if (method.equals("call")) {
                // Two-step order placement. The first request gets status 3 with a question and
                // force_call set to 1, and the next request gets the confirmed order.
                Log.d(LogUtil.getTag(this.getClass()), "requisição fake: " + method + "?" + toQueryString(params));
                // Counter 0 means no question has been asked yet. It is raised to 1 so the
                // repeated request takes the confirmation branch.
                if (callConsecutiveCalls == 0) {
                    callConsecutiveCalls++;

                    response = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>" +
                              "<response>" +
                              "<status>3</status>" +
                              "<question>Deseja compartilhar a corrida?</question>" +
                              "<force_call>1</force_call>" +
                              "</response>";
                } else if (callConsecutiveCalls == 1) {
                    // Set back to 0 so the next order starts again with the question step rather
                    // than confirming at once.
                    callConsecutiveCalls = 0;

                    // Confirmation: status 1, order code 2055 and an observation text for the
                    // user.
                    response = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>" +
                              "<response>" +
                              "<status>1</status>" +
                              "<error></error>" +
                              "<code>2055</code>" +
                              "<obs>Acesse a funcao para acompanhar seu pedido. OBRIGADO!</obs>" +
                              "</response>";
                } else
                    response = null; //indeterminado
            } else if (method.equals("callStatus")) {
                // Ride status polling: the reply is chosen by how many consecutive polls came
                // before this one.
                Log.d(LogUtil.getTag(this.getClass()), "requisição fake: " + method + "?" + toQueryString(params));

                // Default reply, kept for indexes 0 and 1. The ride is ABERTA with empty taxi
                // coordinates and no driver, with the passenger and destination positions that
                // every later step repeats.
                response = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>" +
                          "<response>" +
                          "<status>1</status>" +
                          "<lat_taxi></lat_taxi>" +
                          "<lng_taxi></lng_taxi>" +
                          "<lat_passenger>-23.529872</lat_passenger>" +
                          "<lng_passenger>-46.663857</lng_passenger>" +
                          "<prefix></prefix>" +
                          "<model></model>" +
                          "<phone></phone>" +
                          "<phone_cooperativa>14-3000-0000</phone_cooperativa>" +
                          "<nome_cooperativa>Central Exemplo</nome_cooperativa>" +
                          "<coop>Pedido: 0856 - Servidor Taxifone</coop>" +
                          "<obs>Localizando veículo...</obs>" +
                          "<code>804</code>" +
                          "<Msg_client></Msg_client>" +
                          "<ride_status>ABERTA</ride_status>" +
                          "<title>Teste 1</title>" +
                          "<destination>R. Modelo, 200 - Bairro Modelo, Cidade Modelo - SP</destination>" +
                          "<lat_destination>-23.746518</lat_destination>" +
                          "<lng_destination>-46.577719</lng_destination>" +
                          "</response>";
                // The first two polls keep the "searching" reply assigned above, so the screen
                // holds that state for two rounds.
                if (callStatusConsecutiveCalls == 0 || callStatusConsecutiveCalls == 1) {
                    //status já está atribuído
                } else if (callStatusConsecutiveCalls == 2) {
                    // Index 2: the ride is ENCAMINHADA with a taxi position, driver data and
                    // prices. The figures agree: a gross of 150.00 minus a discount of 25.00 gives
                    // a total of 125.00.
                    response = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>" +
                              "<response>" +
                              "<status>1</status>" +
                              "<lat_taxi>-23.537243</lat_taxi>" +
                              "<lng_taxi>-46.645469</lng_taxi>" +
                              "<lat_passenger>-23.529872</lat_passenger>" +
                              "<lng_passenger>-46.663857</lng_passenger>" +
                              "<prefix>7702</prefix>" +
                              "<model>teste</model>" +
                              "<phone_motorista>abc</phone_motorista>" +
                              "<nome_motorista>Fulano de Tal</nome_motorista>" +
                              "<phone_cooperativa>14-3000-0000</phone_cooperativa>" +
                              "<nome_cooperativa>Central Exemplo</nome_cooperativa>" +
                              "<coop>Pedido: 0804 - OS: 260099 - Central Exemplo - (11)4000-0000</coop>" +
                              "<obs></obs>" +
                              "<code>804</code>" +
                              "<Msg_client></Msg_client>" +
                              "<ride_status>ENCAMINHADA</ride_status>" +
                              "<title>Teste 2</title>" +
                              "<label_status>Teste 1</label_status>" +
                              "<destination>R. Modelo, 200 - Bairro Modelo, Cidade Modelo - SP</destination>" +
                              "<lat_destination>-23.746518</lat_destination>" +
                              "<lng_destination>-46.577719</lng_destination>" +
                              "<price_gross>150.00</price_gross>" +
                              "<price_discount>25.00</price_discount>" +
                              "<price_total>125.00</price_total>" +
                              "<show_already_embarked>0</show_already_embarked>" +
                              "</response>";
                } else if (callStatusConsecutiveCalls == 3) {
                    // Index 3 goes back to ABERTA. Its taxi fields are an empty latitude and a
                    // lone "-" as longitude, so the parser meets a non-numeric coordinate after a
                    // valid one.
                    response = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>" +
                              "<response>" +
                              "<status>1</status>" +
                              "<lat_taxi></lat_taxi>" +
                              "<lng_taxi>-</lng_taxi>" +
                              "<lat_passenger>-23.529872</lat_passenger>" +
                              "<lng_passenger>-46.663857</lng_passenger>" +
                              "<prefix></prefix>" +
                              "<model></model>" +
                              "<phone_motorista></phone_motorista>" +
                              "<nome_motorista></nome_motorista>" +
                              "<phone_cooperativa>14-3000-0000</phone_cooperativa>" +
                              "<nome_cooperativa>Central Exemplo</nome_cooperativa>" +
                              "<coop>Pedido: 0804 - OS: 260099 - Central Exemplo - (11)4000-0000</coop>" +
                              "<obs></obs>" +
                              "<code>804</code>" +
                              "<Msg_client></Msg_client>" +
                              "<ride_status>ABERTA</ride_status>" +
                              "<title>Teste 3</title>" +
                              "<destination>R. Modelo, 200 - Bairro Modelo, Cidade Modelo - SP</destination>" +
                              "<lat_destination>-23.746518</lat_destination>" +
                              "<lng_destination>-46.577719</lng_destination>" +
                              "</response>";
                } else if (callStatusConsecutiveCalls == 4) {
                    // Index 4: ENCAMINHADA again, with vehicle prefix 7701, and the taxi closer to
                    // the passenger than at index 2 (longitude -46.655152 against -46.645469).
                    response = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>" +
                              "<response>" +
                              "<status>1</status>" +
                              "<lat_taxi>-23.532513</lat_taxi>" +
                              "<lng_taxi>-46.655152</lng_taxi>" +
                              "<lat_passenger>-23.529872</lat_passenger>" +
                              "<lng_passenger>-46.663857</lng_passenger>" +
                              "<prefix>7701</prefix>" +
                              "<model>teste</model>" +
                              "<phone_motorista>abc</phone_motorista>" +
                              "<nome_motorista>Fulano de Tal</nome_motorista>" +
                              "<phone_cooperativa>14-3000-0000</phone_cooperativa>" +
                              "<nome_cooperativa>Central Exemplo</nome_cooperativa>" +
                              "<coop>Pedido: 0804 - OS: 260099 - Central Exemplo - (11)4000-0000</coop>" +
                              "<obs></obs>" +
                              "<code>804</code>" +
                              "<Msg_client></Msg_client>" +
                              "<ride_status>ENCAMINHADA</ride_status>" +
                              "<title>Teste 3</title>" +
                              "<label_status>Teste 2</label_status>" +
                              "<destination>R. Modelo, 200 - Bairro Modelo, Cidade Modelo - SP</destination>" +
                              "<lat_destination>-23.746518</lat_destination>" +
                              "<lng_destination>-46.577719</lng_destination>" +
                              "<show_already_embarked>0</show_already_embarked>" +
                              "</response>";
                } else if (callStatusConsecutiveCalls == 5) {
                    // Index 5: the taxi stands almost on the passenger. The latitudes are
                    // -23.529867 and -23.529872, which differ only in the sixth decimal.
                    response = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>" +
                              "<response>" +
                              "<status>1</status>" +
                              "<lat_taxi>-23.529867</lat_taxi>" +
                              "<lng_taxi>-46.663775</lng_taxi>" +
                              "<lat_passenger>-23.529872</lat_passenger>" +
                              "<lng_passenger>-46.663857</lng_passenger>" +
                              "<prefix>7701</prefix>" +
                              "<model>teste</model>" +
                              "<phone_motorista>abc</phone_motorista>" +
                              "<nome_motorista>Fulano de Tal</nome_motorista>" +
                              "<phone_cooperativa>14-3000-0000</phone_cooperativa>" +
                              "<nome_cooperativa>Central Exemplo</nome_cooperativa>" +
                              "<coop>Pedido: 0804 - OS: 260099 - Central Exemplo - (11)4000-0000</coop>" +
                              "<obs></obs>" +
                              "<code>804</code>" +
                              "<Msg_client></Msg_client>" +
                              "<ride_status>ENCAMINHADA</ride_status>" +
                              "<title>Teste 3</title>" +
                              "<label_status>Teste 3</label_status>" +
                              "<destination>R. Modelo, 200 - Bairro Modelo, Cidade Modelo - SP</destination>" +
                              "<lat_destination>-23.746518</lat_destination>" +
                              "<lng_destination>-46.577719</lng_destination>" +
                              "<show_already_embarked>0</show_already_embarked>" +
                              "</response>";
                } else if (callStatusConsecutiveCalls == 6) {
                    // Index 6: the ride turns INICIADA and the driver phone becomes a full number.
                    // The taxi is just past the passenger's point.
                    response = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>" +
                              "<response>" +
                              "<status>1</status>" +
                              "<lat_taxi>-23.528858</lat_taxi>" +
                              "<lng_taxi>-46.662627</lng_taxi>" +
                              "<lat_passenger>-23.529872</lat_passenger>" +
                              "<lng_passenger>-46.663857</lng_passenger>" +
                              "<prefix>7702</prefix>" +
                              "<model>teste</model>" +
                              "<phone_motorista>14-90000-0000</phone_motorista>" +
                              "<nome_motorista>Fulano de Tal</nome_motorista>" +
                              "<phone_cooperativa>14-3000-0000</phone_cooperativa>" +
                              "<nome_cooperativa>Central Exemplo</nome_cooperativa>" +
                              "<coop>Pedido: 0804 - OS: 260099 - Central Exemplo - (11)4000-0000</coop>" +
                              "<obs></obs>" +
                              "<code>804</code>" +
                              "<Msg_client></Msg_client>" +
                              "<ride_status>INICIADA</ride_status>" +
                              "<label_status>Teste 4</label_status>" +
                              "<destination>R. Modelo, 200 - Bairro Modelo, Cidade Modelo - SP</destination>" +
                              "<lat_destination>-23.746518</lat_destination>" +
                              "<lng_destination>-46.577719</lng_destination>" +
                              "</response>";
                } else if (callStatusConsecutiveCalls == 7) {
                    // Index 7: still INICIADA, with the taxi moved south toward the destination
                    // latitude of -23.746518.
                    response = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>" +
                              "<response>" +
                              "<status>1</status>" +
                              "<lat_taxi>-23.603457</lat_taxi>" +
                              "<lng_taxi>-46.651138</lng_taxi>" +
                              "<lat_passenger>-23.529872</lat_passenger>" +
                              "<lng_passenger>-46.663857</lng_passenger>" +
                              "<prefix>7702</prefix>" +
                              "<model>teste</model>" +
                              "<phone_motorista>14-90000-0000</phone_motorista>" +
                              "<nome_motorista>Fulano de Tal</nome_motorista>" +
                              "<phone_cooperativa>14-3000-0000</phone_cooperativa>" +
                              "<nome_cooperativa>Central Exemplo</nome_cooperativa>" +
                              "<coop>Pedido: 0804 - OS: 260099 - Central Exemplo - (11)4000-0000</coop>" +
                              "<obs></obs>" +
                              "<code>804</code>" +
                              "<Msg_client></Msg_client>" +
                              "<ride_status>INICIADA</ride_status>" +
                              "<label_status>Teste 5</label_status>" +
                              "<destination>R. Modelo, 200 - Bairro Modelo, Cidade Modelo - SP</destination>" +
                              "<lat_destination>-23.746518</lat_destination>" +
                              "<lng_destination>-46.577719</lng_destination>" +
                              "</response>";
                } else if (callStatusConsecutiveCalls == 8) {
                    // Index 8: the last step of the trip, with the taxi at -23.685856, closer
                    // again to the destination.
                    response = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>" +
                              "<response>" +
                              "<status>1</status>" +
                              "<lat_taxi>-23.685856</lat_taxi>" +
                              "<lng_taxi>-46.607879</lng_taxi>" +
                              "<lat_passenger>-23.529872</lat_passenger>" +
                              "<lng_passenger>-46.663857</lng_passenger>" +
                              "<prefix>7702</prefix>" +
                              "<model>teste</model>" +
                              "<phone_motorista>14-90000-0000</phone_motorista>" +
                              "<nome_motorista>Fulano de Tal</nome_motorista>" +
                              "<phone_cooperativa>14-3000-0000</phone_cooperativa>" +
                              "<nome_cooperativa>Central Exemplo</nome_cooperativa>" +
                              "<coop>Pedido: 0804 - OS: 260099 - Central Exemplo - (11)4000-0000</coop>" +
                              "<obs></obs>" +
                              "<code>804</code>" +
                              "<Msg_client></Msg_client>" +
                              "<ride_status>INICIADA</ride_status>" +
                              "<label_status>Teste 6</label_status>" +
                              "<destination>R. Modelo, 200 - Bairro Modelo, Cidade Modelo - SP</destination>" +
                              "<lat_destination>-23.746518</lat_destination>" +
                              "<lng_destination>-46.577719</lng_destination>" +
                              "</response>";
                } else {
                    // Index 9 and above: AVALIAR, with the taxi placed exactly on the destination
                    // coordinates. This reply repeats for every further poll until another method
                    // resets the counter.
                    response = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>" +
                              "<response>" +
                              "<status>1</status>" +
                              "<lat_taxi>-23.746518</lat_taxi>" +
                              "<lng_taxi>-46.577719</lng_taxi>" +
                              "<lat_passenger>-23.529872</lat_passenger>" +
                              "<lng_passenger>-46.663857</lng_passenger>" +
                              "<prefix>7702</prefix>" +
                              "<model>teste</model>" +
                              "<phone_motorista>14-90000-0000</phone_motorista>" +
                              "<nome_motorista>Fulano de Tal</nome_motorista>" +
                              "<phone_cooperativa>11-5555-6666</phone_cooperativa>" +
                              "<nome_cooperativa>Central Exemplo</nome_cooperativa>" +
                              "<coop>Pedido: 0804 - OS: 260099 - Central Exemplo - (11)4000-0000</coop>" +
                              "<obs></obs>" +
                              "<code>804</code>" +
                              "<Msg_client></Msg_client>" +
                              "<ride_status>AVALIAR</ride_status>" +
                              "<destination>R. Modelo, 200 - Bairro Modelo, Cidade Modelo - SP</destination>" +
                              "<lat_destination>-23.746518</lat_destination>" +
                              "<lng_destination>-46.577719</lng_destination>" +
                              "</response>";
                }

                // The increment comes after the choice, so the n-th poll in a row uses index n-1.
                // For example, the tenth and later polls all get the AVALIAR reply.
                callStatusConsecutiveCalls++;
            } else if (method.equals("history")) {
                // Ride history: an agenda of seven taxi entries, all CANCELADA, each with a code,
                // a timestamp as digits, an empty scheduled date, and an address split into
                // street, district, city and state.
                Log.d(LogUtil.getTag(this.getClass()), "requisição fake: " + method + "?" + toQueryString(params));

                response = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?> " +
                          " <response><agenda><taxi><status>CANCELADA</status><code>153595</code><date>201510151625</date><date_scheduled></date_scheduled><address>RUA MODELO, 10</address><district>BAIRRO MODELO</district><city>MARILIA</city><state>SP</state></taxi><taxi><status>CANCELADA</status><code>136329</code><date>201510061534</date><date_scheduled></date_scheduled><address>RUA EXEMPLO, 100 - BL 1, AP 1</address><district>BAIRRO EXEMPLO</district><city>SAO PAULO</city><state>SP</state></taxi><taxi><status>CANCELADA</status><code>136288</code><date>201510061519</date><date_scheduled></date_scheduled><address>RUA EXEMPLO, 100 - BL 1, AP 1</address><district>BAIRRO EXEMPLO</district><city>SAO PAULO</city><state>SP</state></taxi><taxi><status>CANCELADA</status><code>136199</code><date>201510061438</date><date_scheduled></date_scheduled><address>RUA EXEMPLO, 100 - BL 1, AP 1</address><district>BAIRRO EXEMPLO</district><city>SAO PAULO</city><state>SP</state></taxi><taxi><status>CANCELADA</status><code>136196</code><date>201510061438</date><date_scheduled></date_scheduled><address>RUA EXEMPLO, 100 - BL 1, AP 1</address><district>BAIRRO EXEMPLO</district><city>SAO PAULO</city><state>SP</state></taxi><taxi><status>CANCELADA</status><code>134632</code><date>201510051857</date><date_scheduled></date_scheduled><address>RUA EXEMPLO, 100 - BL 1, AP 1</address><district>BAIRRO EXEMPLO</district><city>SAO PAULO</city><state>SP</state></taxi><taxi><status>CANCELADA</status><code>134575</code><date>201510051819</date><date_scheduled></date_scheduled><address>RUA EXEMPLO, 100 - BL 1, AP 1</address><district>BAIRRO EXEMPLO</district><city>SAO PAULO</city><state>SP</state></taxi></agenda></response>";
            } else if (method.equals("status")) {
                // Detail of a single order: CANCELADA, with vehicle, code, address, an empty price
                // and a discount written as a percentage.
                Log.d(LogUtil.getTag(this.getClass()), "requisição fake: " + method + "?" + toQueryString(params));

                response = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?> " +
                          " <response><status>CANCELADA</status><taxi_id>7702</taxi_id><model>AAA-1234 / SPIN/BRANCA</model><obs>2015 /</obs><code>7153595</code><date>201510151625</date><date_scheduled></date_scheduled><address>RUA MODELO, 10</address><district>BAIRRO MODELO</district><city>MARILIA</city><state>SP</state><destination>teste</destination><price></price><discount>30%</discount></response>";
            } else if (method.equals("getpaypalplustoken")) {
                // Returns a response with an empty token element, so the caller must cope with an
                // empty token value.
                Log.d(LogUtil.getTag(this.getClass()), "requisição fake: " + method + "?" + toQueryString(params));

                response = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?> " +
                          " <response><token></token></response>";
            } else if (method.equals("getpaypalplustoken")) {
                Log.d(LogUtil.getTag(this.getClass()), "requisição fake: " + method + "?" + toQueryString(params));

                response = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?> " +
                          " <response><token></token></response>";
            } else if (method.equals("currentStatus")) {
                // Current status: no order in progress and none scheduled, with status 1 and an
                // empty error.
                Log.d(LogUtil.getTag(this.getClass()), "requisição fake: " + method + "?" + toQueryString(params));

                response = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?> " +
                          "<response><status>1</status><TemPedidoEmAndamento>0</TemPedidoEmAndamento><QtdePedidosAgendados>0</QtdePedidosAgendados><Msg_client></Msg_client><error></error></response>";
            } else if (method.equals("changeDestination")) {
                // Destination change always succeeds and carries a confirmation message in the msg
                // element.
                Log.d(LogUtil.getTag(this.getClass()), "requisição fake: " + method + "?" + toQueryString(params));

                response = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?> " +
                          "<response><status>1</status><error></error><msg>Destino alterado com sucesso!</msg></response>";
            } else if (method.equals("originNonStandard")) {
                // Reply for an origin outside the standard area. It carries discount text, a
                // discount value in currency format (not a percentage as in the config reply),
                // fixed_price 0, and separate descriptions for personal and company rides.
                Log.d(LogUtil.getTag(this.getClass()), "requisição fake: " + method + "?" + toQueryString(params));

                response = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?>" +
                          "<response>" +
                          "<status>1</status>" +
                          "<error></error>" +
                          "<msg></msg>" +
                          "<desconto>Desconto Especial</desconto>" +
                          "<desconto_msg>desconto_msg?</desconto_msg>" +
                          "<desconto_valor>R$1.00</desconto_valor>" +
                          "<fixed_price>0</fixed_price>" +
                          "<ride_cost_descr_particular>Mensagem particular</ride_cost_descr_particular>" +
                          "<ride_cost_descr_company>Mensagem empresa</ride_cost_descr_company>" +
                          "</response>";
            } else if (method.equals("serversByLocation")) {
                // Server lookup by location: two comma-separated entries each for servers and
                // ports, so callers splitting on commas get two items.
                Log.d(LogUtil.getTag(this.getClass()), "requisição fake: " + method + "?" + toQueryString(params));

                response = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\" ?><response><status>1</status><servers>a,b</servers><ports>a,b</ports></response>";
            } else //retorna pela implementação padrão
                response = super.tryToRequestUrlUpToMaxAttempts(serviceHost, method, params);

            // Logs every canned or delegated reply, null included, before it is returned.
            Log.d(LogUtil.getTag(this.getClass()), "resposta: " + response);
        }

        // Can be null, so callers must check the reply before parsing it.
        return response;
    }

}
