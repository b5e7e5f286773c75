/*
 * Robolectric tests for connecting from the main screen. setUp prepares the phone, pairs the
 * receiver, hands the service's binder to bind calls and builds MainActivity. connect() clicks the
 * tyre button, waits for the TpmsView intent and launches it. Tests feed lines through the
 * socket's pipe or make the socket fail to connect.
 */
package syrovo.com.syrovo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import java.io.IOException;
import java.io.PipedOutputStream;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import syrovo.com.syrovo.activity.MainActivity;
import syrovo.com.syrovo.activity.TpmsView;
import syrovo.com.syrovo.service.BluetoothService;

/**
 * Connecting to the receiver from the main screen, and the live view of its readings.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothTest {
    private BluetoothDevice device;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        Host.phone();
        device = Host.receiver();
        // Registered before MainActivity is built, so its bind gets this service instance.
        Host.bluetoothService();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs work that the setup posted to the main looper.
        Host.idle();
    }

    @After
    public void tearDown() {
        // Stops reader threads left blocked on the pipe, so they do not run on into the next test.
        Host.stopAppThreads();
    }

    private TpmsView connect() throws Exception {
        main.findViewById(R.id.btn_tpms).performClick();
        Intent next = Host.awaitStarted(main);
        assertEquals(TpmsView.class.getName(), next.getComponent().getClassName());
        // The service sets the flag before its "1" broadcast, so it already holds when TpmsView is
        // requested.
        assertTrue(BluetoothService.checkPairing());
        return Host.launch(next);
    }

    @Test
    public void tyreButtonConnectsAndOpensLiveView() throws Exception {
        PipedOutputStream link = Host.link(device);
        TpmsView view = connect();
        // A reading for the first tyre; its third field, 32, is expected on that tyre's pressure
        // panel.
        Host.send(link, "0,255,32,25,0,0");
        TextView pres = view.findViewById(R.id.pres1);
        Host.await(() -> pres.getText().toString().equals("32"));
    }

    @Test
    public void failedConnectionShowsToast() throws Exception {
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(
                UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        // The service's connect attempt on this socket throws, so it broadcasts "-1", which shows
        // the failure toast.
        shadowOf(socket).setConnectException(new IOException("out of range"));
        socket.close();
        main.findViewById(R.id.btn_tpms).performClick();
        String fail = main.getString(R.string.msg_bt_connect_fail);
        Host.await(() -> fail.equals(ShadowToast.getTextOfLatestToast()));
        // A failed connect never sets the pairing flag.
        assertFalse(BluetoothService.checkPairing());
    }
}
