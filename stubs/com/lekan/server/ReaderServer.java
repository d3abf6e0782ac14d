// Stands in for the app's own server (every host the app's request code names): a small HTTP server
// on this machine that answers from the data set in ./data. See Api for how to add endpoints.
package com.lekan.server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

public final class ReaderServer {
    /** One handler per path family; a new family is one more entry here. */
    static Api[] apis(Data data) {
        return new Api[]{
            new IpApi(data),
            new StoreApi(data),
            new BookApi(data),
            new CoverApi(data),
            new BarApi(data),
            new SyncApi(data),
            new ConfigApi(data),
            new StatApi(data),
            new CloudApi(data),
            new PersonalApi(data),
            new UserApi(data),
            new BarTopicApi("/bar/topic/", data),
            new BarTopicApi("/bar/forum/", data),
            new BarTopicApi("/bar/user/", data),
            new BarTopicApi("/bar/shares", data),
            new BarTopicApi("/store/booklist", data),
            new AdApi("/api/ad/", data),
            new AdApi("/dspapi/ad/", data),
            new ShareApi("/store/shorturl", data),
            new ShareApi("/store/sharestat", data),
            new ShareApi("/store/share", data),
            new ShareApi("/store/shareurl", data),
            new ShareApi("/bar/shareurl", data),
            new TaskApi(data),
            new ReadHistoryApi("/personal/add_read_history", data),
            new ReadHistoryApi("/personal/read_history", data),
            new ReaderPageApi("/app/reader/", data),
            new ReaderPageApi("/app/local/books/chapters/", data),
            new ReaderPageApi("/app/ad/", data),
            new WebPageApi("/pay/recharge", data),
            new WebPageApi("/vouchers", data),
            new WebPageApi("/index/help/list.htm", data),
            new WebPageApi("/", data),
        };
    }

    final HttpServer http;
    final Data data;

    private ReaderServer(HttpServer http, Data data) {
        this.http = http;
        this.data = data;
    }

    /** Starts a server on 127.0.0.1 (port 0: any free port) answering from the data set in dataDir. */
    public static ReaderServer start(int port, File dataDir) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        Data data = new Data(dataDir);
        for (Api api : apis(data)) http.createContext(api.family, api);
        http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "reader-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        return new ReaderServer(http, data);
    }

    /** Starts a server on a free port and points the app's setting (reader.server) at it. */
    public static ReaderServer startForApp() throws IOException {
        ReaderServer server = start(0, Data.defaultDir());
        System.setProperty("reader.server", server.url());
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public Data data() {
        return data;
    }

    /** Billing is not rebuilt: this (a test's own call) is the only way a chapter (-1: a whole book) gets paid. */
    public void markPaid(long user, long book, int chapter) {
        BookApi.markPaid(data, user, book, chapter);
    }

    /** Makes user a member at level (12 SVIP); membership is a purchase, so only a test calls this. */
    public void markMember(long user, int level) {
        synchronized (data.state) {
            data.state.put("level:" + user, level);
        }
    }

    /** Gives user a balance for the store's orders; billing is not rebuilt, so only a test calls this. */
    public void markBalance(long user, int balance) {
        synchronized (data.state) {
            data.state.put("balance:" + user, balance);
        }
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    /** java ... com.lekan.server.ReaderServer [port] [dataDir]; the app reaches it with -Dreader.server=http://127.0.0.1:port */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8808;
        ReaderServer s = start(port, args.length > 1 ? new File(args[1]) : Data.defaultDir());
        System.out.println("reader server at " + s.url());
    }
}
