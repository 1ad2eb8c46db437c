/*
 * Holds the candidate upload servers returned by a domain query and picks one to use.
 */
package org.ixrotor.dike.lib.yunpan.baidu;

import com.melsabex.android.app.framework.base.assistant.IKeep;

import java.util.List;

import com.google.gson.annotations.Expose;

public class BaiduYunPanResponseQueryDomain extends BaiduResponseBase {
    @Expose
    private List<BaiduYunPanServer> servers;

    public String getAvailableDomain() {
        // Scans in list order and returns the first server that starts with "https"; if the
        // entries begin "http" and then "https", the second is picked. Returns "" when none
        // qualifies or the list is null.
        String domain = "";
        int count = servers == null ? 0 : servers.size();
        for (int index = 0; index < count; index++) {
            String server = servers.get(index).getServer();
            if (null != server && server.startsWith("https")) {
                domain = server;
                break;
            }
        }
        return domain;
    }

    public List<BaiduYunPanServer> getServers() {
        return servers;
    }

    public void setServers(List<BaiduYunPanServer> servers) {
        this.servers = servers;
    }


    /**
     * One entry of the server list, holding only its address string.
     */
    public static class BaiduYunPanServer implements IKeep {
        @Expose
        private String server;

        public String getServer() {
            return server;
        }

        public void setServer(String server) {
            this.server = server;
        }
    }
}
