/*
 * Checks that the form-post client maps a server reply onto a model class and delivers every
 * outcome to Callback on the main thread. send builds the request and runs it with a Callback that
 * fills a Reply. It then waits for the done flag and asserts main-thread delivery. A login and a
 * gift list fetched with its session id end in onNext. A refused login ends in onError with the
 * server's fail code and message, and a non-API page and an unreachable server both end in
 * ERROR_LOCAL.
 */
package com.pelrovio.gamesdk.net.http;

import static com.pelrovio.support.SdkTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.pelrovio.gamesdk.net.model.GiftFragmentJBean;
import com.pelrovio.gamesdk.net.model.LoginReturn;
import com.pelrovio.gamesdk.net.service.BaseService;
import com.pelrovio.support.SdkTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;

import standin.Account;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RequestCallTest {

    private final StandInServer server = SdkTestSupport.server();

    @After
    public void reset() {
        SdkTestSupport.resetSdk();
    }

    @Test
    public void repliesMapOntoTheModelOrEndInOnError() throws Exception {
        Account account = server.addAccount("rc" + System.nanoTime() % 1000000, "pass123");
        // smLogin set on the account must come back as sm_s.login in the parsed reply.
        account.smLogin = 3;
        Reply<LoginReturn> login = send(PelrovioHttpUtils.getInstance().postBASE_URL().addDo("login")
                .addParams("uname", account.uname).addParams("pwd", "pass123"), LoginReturn.class);
        assertEquals(account.uid, login.data.getUid());
        assertEquals(3, login.data.getSm_s().getLogin());

        Reply<GiftFragmentJBean> gifts = send(PelrovioHttpUtils.getInstance().postDATAS_URL().addDo("gamecode")
                .addParams("phpsessid", login.data.getSessionid()), GiftFragmentJBean.class);
        assertEquals(server.gifts().size(), gifts.data.getData().size());
        assertEquals(server.gifts().get(1).name, gifts.data.getData().get(1).getName());

        Reply<LoginReturn> wrong = send(PelrovioHttpUtils.getInstance().postBASE_URL().addDo("login")
                .addParams("uname", account.uname).addParams("pwd", "nope"), LoginReturn.class);
        assertEquals(StandInServer.FAIL, wrong.code);
        assertEquals("密码错误", wrong.msg);

        // The agreement URL returns a page rather than a model reply, so the call ends in onError
        // with ERROR_LOCAL.
        Reply<LoginReturn> page = send(PelrovioHttpUtils.getInstance().post()
                .url(BaseService.USER_AGREEMENTURL), LoginReturn.class);
        assertEquals(Callback.ERROR_LOCAL, page.code);

        String base = System.getProperty("pelrovio.server");
        int closedPort;
        // Binding port 0 picks a free port, and closing the socket leaves nothing listening there,
        // so the request cannot connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // pelrovio.server redirects the SDK's requests; finally restores it so later tests reach
        // the shared server again.
        System.setProperty("pelrovio.server", "http://127.0.0.1:" + closedPort);
        try {
            Reply<LoginReturn> down = send(PelrovioHttpUtils.getInstance().postBASE_URL().addDo("login")
                    .addParams("uname", account.uname).addParams("pwd", "pass123"), LoginReturn.class);
            assertEquals(Callback.ERROR_LOCAL, down.code);
        } finally {
            System.setProperty("pelrovio.server", base);
        }
    }

    private static class Reply<T> {
        /**
         * done is volatile, and the callbacks write the other fields before it, so once the
         * waiting side reads done as true those fields are visible too.
         */
        volatile boolean done;
        boolean onMain;
        T data;
        int code;
        String msg;
    }

    private static <T> Reply<T> send(PostFormBuilder request, Class<T> type) {
        Reply<T> reply = new Reply<>();
        request.build().execute(new Callback<T>(type) {
            @Override
            protected void onNext(T data) {
                reply.data = data;
                // onMain records the delivering thread so send can assert that callbacks run on
                // the main looper.
                reply.onMain = Looper.myLooper() == Looper.getMainLooper();
                reply.done = true;
            }

            @Override
            protected void onError(int code, String msg) {
                reply.code = code;
                reply.msg = msg;
                reply.onMain = Looper.myLooper() == Looper.getMainLooper();
                reply.done = true;
            }
        });
        // idleUntil keeps running the looper so a reply posted to the main thread can be
        // delivered.
        idleUntil("reply", () -> reply.done);
        assertTrue(reply.onMain);
        return reply;
    }
}
