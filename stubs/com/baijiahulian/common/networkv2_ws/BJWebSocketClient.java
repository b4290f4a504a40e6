package com.baijiahulian.common.networkv2_ws;

import android.util.Log;

import com.baijiahulian.common.networkv2.BJNetworkClient;
import com.baijiahulian.common.networkv2_ws.common.BJMessageBody;
import com.baijiahulian.common.networkv2_ws.common.BJNetworkClientListener;
import com.baijiahulian.common.networkv2_ws.common.BJNetworkClientState;
import com.baijiahulian.common.networkv2_ws.common.BJNetworkClientType;
import com.baijiahulian.common.networkv2_ws.common.IBJNetworkClient;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

/**
 * Stand-in for the maker's WebSocket client (networkv2_ws), on OkHttp's WebSocket and the OkHttp
 * client of a BJNetworkClient (its ping interval included). The first constructor argument is a
 * name for the logs; setAddress gives the ws:// or wss:// address. Messages sent before the
 * socket opens wait in the request queue and go out, oldest first, when it opens; the queue is
 * kept across disconnects. The listener is called on one event thread per client, in order.
 */
public class BJWebSocketClient implements IBJNetworkClient {

    private static final String TAG = "BJWebSocketClient";

    public enum LogLevel {
        Info,
        None
    }

    private final OkHttpClient okHttpClient;
    private final RequestQueue requestQueue = new RequestQueue();
    private final ThreadPoolExecutor events;
    private final Object lock = new Object();

    private String clientName;
    private volatile String address;
    private volatile BJNetworkClientListener listener;
    private volatile BJNetworkClientState state = BJNetworkClientState.Offline;
    private volatile LogLevel logLevel = LogLevel.None;
    // The socket in use; events of any earlier socket are dropped.
    private WebSocket webSocket;

    public BJWebSocketClient(String clientName, BJNetworkClient networkClient) {
        this.clientName = clientName;
        this.okHttpClient = networkClient.getOkHttpClient();
        events = new ThreadPoolExecutor(1, 1, 10, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), r -> {
            Thread thread = new Thread(r, TAG + "-events");
            thread.setDaemon(true);
            return thread;
        });
        events.allowCoreThreadTimeOut(true);
    }

    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }

    @Override
    public void setListener(BJNetworkClientListener listener) {
        this.listener = listener;
    }

    @Override
    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    @Override
    public BJNetworkClientState getState() {
        return state;
    }

    @Override
    public BJNetworkClientType getClientType() {
        return BJNetworkClientType.WS;
    }

    @Override
    public List<BJMessageBody> getRequestQueue() {
        return requestQueue;
    }

    /**
     * Drops any socket in use and opens a new one to the current address.
     */
    @Override
    public void connect() {
        synchronized (lock) {
            if (webSocket != null) {
                webSocket.cancel();
                webSocket = null;
            }
            Request request;
            try {
                request = new Request.Builder().url(address).build();
            } catch (IllegalArgumentException | NullPointerException e) {
                log("bad address " + address);
                setState(BJNetworkClientState.Offline);
                post(l -> l.onFailure(this, e));
                return;
            }
            log("connect " + address);
            setState(BJNetworkClientState.Connecting);
            webSocket = okHttpClient.newWebSocket(request, new SocketListener());
        }
    }

    @Override
    public void disconnect() {
        synchronized (lock) {
            if (webSocket != null) {
                webSocket.close(1000, null);
                webSocket = null;
            }
            if (state != BJNetworkClientState.Offline) {
                log("disconnect");
                setState(BJNetworkClientState.Offline);
                post(l -> l.onClose(this));
            }
        }
    }

    @Override
    public void sendMessage(String message) {
        BJMessageBody body = new BJMessageBody(message);
        synchronized (lock) {
            if (state == BJNetworkClientState.Connected && webSocket != null) {
                if (!webSocket.send(message)) {
                    requestQueue.add(body);
                    post(l -> l.onSentMessageFailure(this, body));
                }
            } else {
                requestQueue.add(body);
            }
        }
    }

    // Called with the lock held, so the events keep the order of the changes.
    private void setState(BJNetworkClientState newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        post(l -> l.onStateChanged(this, newState));
    }

    private void post(final Event event) {
        events.execute(() -> {
            BJNetworkClientListener current = listener;
            if (current != null) {
                event.on(current);
            }
        });
    }

    private void log(String message) {
        if (logLevel == LogLevel.Info) {
            Log.i(TAG, clientName + ": " + message);
        }
    }

    private interface Event {
        void on(BJNetworkClientListener listener);
    }

    private final class SocketListener extends WebSocketListener {

        @Override
        public void onOpen(WebSocket ws, Response response) {
            synchronized (lock) {
                if (ws != webSocket) {
                    return;
                }
                log("open " + address);
                BJMessageBody message;
                while ((message = requestQueue.pollFirst()) != null) {
                    if (!ws.send(message.getContent())) {
                        requestQueue.add(0, message);
                        final BJMessageBody failed = message;
                        post(l -> l.onSentMessageFailure(BJWebSocketClient.this, failed));
                        break;
                    }
                }
                setState(BJNetworkClientState.Connected);
            }
        }

        @Override
        public void onMessage(WebSocket ws, String text) {
            synchronized (lock) {
                if (ws == webSocket) {
                    post(l -> l.onMessage(BJWebSocketClient.this, text));
                }
            }
        }

        @Override
        public void onMessage(WebSocket ws, ByteString bytes) {
            synchronized (lock) {
                if (ws == webSocket) {
                    post(l -> l.onMessage(BJWebSocketClient.this, bytes));
                }
            }
        }

        @Override
        public void onClosing(WebSocket ws, int code, String reason) {
            ws.close(code, null);
        }

        @Override
        public void onClosed(WebSocket ws, int code, String reason) {
            synchronized (lock) {
                if (ws != webSocket) {
                    return;
                }
                log("closed " + code + " " + reason);
                webSocket = null;
                setState(BJNetworkClientState.Offline);
                post(l -> l.onClose(BJWebSocketClient.this));
            }
        }

        @Override
        public void onFailure(WebSocket ws, Throwable t, Response response) {
            synchronized (lock) {
                if (ws != webSocket) {
                    return;
                }
                log("failure " + t);
                webSocket = null;
                setState(BJNetworkClientState.Offline);
                post(l -> l.onFailure(BJWebSocketClient.this, t));
            }
        }
    }

    /**
     * A list that several threads may use; its iterator walks a copy, and the iterator's remove()
     * takes that element out of the list.
     */
    private static final class RequestQueue extends AbstractList<BJMessageBody> {
        private final List<BJMessageBody> items = new ArrayList<>();

        @Override
        public synchronized BJMessageBody get(int index) {
            return items.get(index);
        }

        @Override
        public synchronized int size() {
            return items.size();
        }

        @Override
        public synchronized boolean add(BJMessageBody message) {
            return items.add(message);
        }

        @Override
        public synchronized void add(int index, BJMessageBody message) {
            items.add(index, message);
        }

        @Override
        public synchronized BJMessageBody set(int index, BJMessageBody message) {
            return items.set(index, message);
        }

        @Override
        public synchronized BJMessageBody remove(int index) {
            return items.remove(index);
        }

        @Override
        public synchronized boolean remove(Object message) {
            return items.remove(message);
        }

        @Override
        public synchronized void clear() {
            items.clear();
        }

        synchronized BJMessageBody pollFirst() {
            return items.isEmpty() ? null : items.remove(0);
        }

        @Override
        public Iterator<BJMessageBody> iterator() {
            final Object[] copy;
            synchronized (this) {
                copy = items.toArray();
            }
            return new Iterator<BJMessageBody>() {
                private int next;
                private BJMessageBody last;

                @Override
                public boolean hasNext() {
                    return next < copy.length;
                }

                @Override
                public BJMessageBody next() {
                    if (!hasNext()) {
                        throw new NoSuchElementException();
                    }
                    last = (BJMessageBody) copy[next++];
                    return last;
                }

                @Override
                public void remove() {
                    if (last == null) {
                        throw new IllegalStateException();
                    }
                    RequestQueue.this.remove(last);
                    last = null;
                }
            };
        }
    }
}
