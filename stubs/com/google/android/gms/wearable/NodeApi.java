/*
 * Stand-in for Google Play Services' NodeApi (com.google.android.gms.wearable). The nodes connected
 * to this device are the ids listed, separated by commas, in the system property
 * wearable.connected_nodes: none are connected unless it is set. This device's own node is "local".
 */
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.ArrayList;
import java.util.List;

public class NodeApi {
    static final String LOCAL_NODE_ID = "local";

    public static class GetConnectedNodesResult {
        private final List<Node> nodes;

        GetConnectedNodesResult(List<Node> nodes) {
            this.nodes = nodes;
        }

        public List<Node> getNodes() {
            return nodes;
        }
    }

    public static class GetLocalNodeResult {
        private final Node node;

        GetLocalNodeResult(Node node) {
            this.node = node;
        }

        public Node getNode() {
            return node;
        }
    }

    public PendingResult<GetConnectedNodesResult> getConnectedNodes(GoogleApiClient client) {
        List<Node> nodes = new ArrayList<Node>();
        for (String id : System.getProperty("wearable.connected_nodes", "").split(",")) {
            if (!id.trim().isEmpty()) {
                nodes.add(new Node(id.trim()));
            }
        }
        return new PendingResult<GetConnectedNodesResult>(new GetConnectedNodesResult(nodes));
    }

    public PendingResult<GetLocalNodeResult> getLocalNode(GoogleApiClient client) {
        return new PendingResult<GetLocalNodeResult>(new GetLocalNodeResult(new Node(LOCAL_NODE_ID)));
    }
}
