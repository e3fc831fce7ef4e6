/*
 * Holds one suggested player: an IGG id and the networks through which that player is connected,
 * each with the nickname used there. Callers list the networks with sourceNetworks and look up one
 * network's nickname with getConnecton.
 */
package com.syvitia.sdk.account.socialcircle;

import java.util.ArrayList;
import java.util.List;

public class IGGSocialCircleSuggestion {

    private String iggId;
    private List<Connection> connections;

    public String getIggId() {
        return iggId;
    }

    public void setIggId(String iggId) {
        this.iggId = iggId;
    }

    public void setConnections(List<Connection> connections) {
        this.connections = connections;
    }

    /**
     * Builds a new list in connection order, which is empty when no connections are set.
     */
    public List<IGGAcceptedNetwork> sourceNetworks() {
        List<IGGAcceptedNetwork> networks = new ArrayList<IGGAcceptedNetwork>();

        if (connections != null && connections.size() > 0) {
            for (Connection connection : connections) {
                networks.add(connection.network);
            }
        }

        return networks;
    }

    /**
     * Matches by network name and returns the first matching connection, or null when none matches
     * or no connections are set.
     */
    public Connection getConnecton(IGGAcceptedNetwork network) {
        if (connections != null && connections.size() > 0) {
            for (Connection connection : connections) {
                if (connection.network.name.equals(network.name)) {
                    return connection;
                }
            }
        }

        return null;
    }

    public static class Connection {

        private IGGAcceptedNetwork network;
        private String nickname;

        public Connection(IGGAcceptedNetwork network, String nickname) {
            this.network = network;
            this.nickname = nickname;
        }

        public IGGAcceptedNetwork getNetwork() {
            return network;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
