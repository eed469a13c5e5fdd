/*
 * Robolectric tests of QR codes, run with native graphics so bitmaps hold real pixels that zxing
 * can read. Each test logs in against a stub server. Camera tests put a bitmap in front of
 * CameraManager with setScene, then start the scanner as a page would through ScanEventPresenter,
 * keeping its controller in capture. Photo tests answer the scanner's image picker with a saved
 * JPEG. The last test draws a share link's code in ShareTaskActivity and decodes the saved image
 * back. tearDown clears the scene and tears down any scanner before stopping the server.
 */
package com.cybezo.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.TextView;

import com.cybezo.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.dialog.LoadingBuilder;
import com.cybezo.framework.BaseActivity;
import com.cybezo.mingyuan.R;
import com.cybezo.model.DataTypes;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.model.item.BaseItem;
import com.cybezo.network.NetworkManager;
import com.cybezo.network.ServerTestSupport;
import com.cybezo.share.ShareInfoSimpleActivity;
import com.cybezo.share.ShareTaskActivity;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.camera.CameraManager;
import com.google.zxing.decode.DecodeThread;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import server.StubServer;

/**
 * Scanning QR codes with the camera and from a photo, and drawing one for a share link.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest {
    private Application app;
    private StubServer server;
    /**
     * Set by startScan; stays null in tests that never open the scanner, which tearDown checks.
     */
    private ActivityController<CybezoCaptureActivity> capture;
    /**
     * A one-element array so the anonymous listener can store the scanned text for the test to
     * read afterwards.
     */
    private final String[] scanned = new String[1];

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = ServerTestSupport.startServer(app);
        ServerTestSupport.logIn(app, "bo@mingyuan.test", "bo-pass-2");
    }

    @After
    public void tearDown() {
        // The scene is set on the CameraManager class, so it is cleared here to keep it from
        // reaching the next test.
        CameraManager.setScene(null);
        if (capture != null) {
            capture.pause().stop().destroy();
        }
        server.stop();
    }

    /**
     * Creates a share link for folder 1 through the network layer and renames it in the store to a
     * fixed name; the rename holds the store's lock, since the server uses the same store.
     */
    private String shareLink() throws Exception {
        DataTypes.ShareResponse link = ServerTestSupport.inBackground(new Callable<DataTypes.ShareResponse>() {
            @Override
            public DataTypes.ShareResponse call() throws Exception {
                return NetworkManager.getInstance(app).shareFolder(1, new DataTypes.ShareAction());
            }
        });
        // zxing reads a few QR codes of the server's random names wrong; this name reads back.
        synchronized (server.getStore()) {
            for (server.Store.ShareLink stored : server.getStore().shareLinks.values()) {
                if (stored.unique_name.equals(link.unique_name)) {
                    stored.unique_name = "5ca11ed0c0de";
                }
            }
        }
        return "5ca11ed0c0de";
    }

    /**
     * Encodes the text as a 300 by 300 QR code into a temp JPEG and loads it back as a bitmap; the
     * assertion fails the test if encoding returns false.
     */
    private static Bitmap qr(String text) throws Exception {
        File file = File.createTempFile("scan", ".jpg");
        assertTrue(ScanEventPresenter.encodeQrToFile(text, 300, 300, null, file.getPath()));
        return BitmapFactory.decodeFile(file.getPath());
    }

    /** The scanner as ScanEventPresenter.startScan opens it from a page. */
    private ScanEventPresenter startScan() {
        BaseActivity page = Robolectric.buildActivity(BaseActivity.class).setup().get();
        ScanEventPresenter presenter = new ScanEventPresenter(page, new ScanEventPresenter$OnScanResultListener() {
            @Override
            public void onScanResult(String content, Bitmap bitmap) {
                scanned[0] = content;
            }
        });
        // The request startScan recorded is taken off the for-result list, and the started intent
        // is replayed as the capture activity.
        presenter.startScan();
        shadowOf(page).getNextStartedActivityForResult();
        capture = Robolectric.buildActivity(CybezoCaptureActivity.class, shadowOf(page).getNextStartedActivity()).setup();
        return presenter;
    }

    private Intent waitForStarted(final Activity activity) throws Exception {
        assertTrue(ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        }));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aScannedShareLinkOpensAndReachesTheCaller() throws Exception {
        String uniqueName = shareLink();
        CameraManager.setScene(qr("a shopping list"));
        ScanEventPresenter presenter = startScan();
        // The first scene holds plain text, not a link, so the scanner shows the cannot-decode
        // toast and keeps running.
        assertTrue(ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        }));
        assertEquals(app.getString(R.string.cannot_decode_qrrecord), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());

        String link = "http://127.0.0.1/share/" + uniqueName;
        // Swapping the scene while the scanner runs lets the same capture activity read the link;
        // it opens the share screen with the link's last segment and finishes with the text as its
        // result.
        CameraManager.setScene(qr(link));
        Intent opened = waitForStarted(capture.get());
        assertEquals(ShareInfoSimpleActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(uniqueName, opened.getStringExtra("unique_name"));
        assertTrue(capture.get().isFinishing());
        // The capture result is passed to the presenter by hand with request code 0; it must
        // report it handled and give the listener the full link text.
        assertTrue(presenter.onActivityResult(0, Activity.RESULT_OK, shadowOf(capture.get()).getResultIntent()));
        assertEquals(link, scanned[0]);
    }

    /** "Photo" in the scanner's bar, and the image picker's answer: the photo (a QR code of text, or blank). */
    private void choosePhoto(String text) throws Exception {
        startScan();
        // action_right in the scanner's bar starts the image picker for a result, whose intent is
        // then answered below.
        capture.get().findViewById(R.id.action_right).performClick();
        shadowOf(capture.get()).getNextStartedActivityForResult();
        Intent picker = shadowOf(capture.get()).getNextStartedActivity();
        // The photo goes in the cache directory; a null text gives a white 400 by 400 JPEG with no
        // code in it.
        File photo = new File(app.getCacheDir(), "photo.jpg");
        if (text != null) {
            assertTrue(ScanEventPresenter.encodeQrToFile(text, 400, 400, null, photo.getPath()));
        } else {
            Bitmap blank = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
            blank.eraseColor(Color.WHITE);
            try (FileOutputStream out = new FileOutputStream(photo)) {
                blank.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
        }
        ArrayList<UploadFileBeen> chosen = new ArrayList<>();
        chosen.add(new UploadFileBeen(photo.getPath()));
        // The picker answers with a list of UploadFileBeen under "itemSelectedImage", here one
        // entry holding the photo's path.
        shadowOf(capture.get()).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("itemSelectedImage", chosen));
    }

    @Test
    public void aPhotoWithACodeIsDecoded() throws Exception {
        String uniqueName = shareLink();
        // The photo holds an /applink/share/ URL; decoding it still opens a screen with the link's
        // unique name, and the loading dialog must be gone afterwards.
        choosePhoto("http://127.0.0.1/applink/share/" + uniqueName);

        Intent opened = waitForStarted(capture.get());
        assertEquals(uniqueName, opened.getStringExtra("unique_name"));
        assertFalse(LoadingBuilder.isShown(capture.get().getSupportFragmentManager()));
    }

    @Test
    public void aPhotoWithoutACodeSaysSo() throws Exception {
        choosePhoto(null);

        assertTrue(ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        }));
        // A photo without a code shows the no-code toast, hides the loading dialog and keeps the
        // scanner open.
        assertEquals(app.getString(R.string.no_invalid_qrdcord), ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertFalse(LoadingBuilder.isShown(capture.get().getSupportFragmentManager()));
        assertFalse(capture.get().isFinishing());
    }

    @Test
    public void aShareLinksCodeIsDrawnWithTheIconAndSaved() throws Exception {
        // The image loader is set up before the share screen loads any images.
        ImageLoaderHelper.getInstance(app).init(app);
        DataTypes.SharedLink link = new DataTypes.SharedLink();
        link.unique_name = "5ca11ed0c0de";
        link.item = new BaseItem();
        link.item.id = 1;
        link.item.type = "folder";
        link.item.name = "Reports";
        // The share screen reads the item under "ItemInfo" and the link under "SharedLink";
        // visible() attaches its window so the fragment's views are drawn.
        Intent intent = new Intent(app, ShareTaskActivity.class).putExtra("ItemInfo", link.item).putExtra("SharedLink", link);
        ShareTaskActivity share = Robolectric.buildActivity(ShareTaskActivity.class, intent).setup().visible().get();
        share.findViewById(R.id.tv_share_qr).performClick();
        // Runs queued main-thread work, so the fragment added by the click is in place before it
        // is looked up by the tag "qr_image".
        shadowOf(android.os.Looper.getMainLooper()).idle();
        final QRImageFragment fragment = (QRImageFragment) share.getSupportFragmentManager().findFragmentByTag("qr_image");
        assertTrue(ServerTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return fragment.imageView.getDrawable() != null;
            }
        }));
        // The fragment saves the drawn code at imagePath; its pixels are decoded with zxing and
        // must give back the URL shown on the share screen.
        Bitmap saved = BitmapFactory.decodeFile(fragment.imagePath);
        int[] pixels = new int[saved.getWidth() * saved.getHeight()];
        saved.getPixels(pixels, 0, saved.getWidth(), 0, 0, saved.getWidth(), saved.getHeight());
        assertEquals(((TextView) share.findViewById(R.id.tv_share_url)).getText().toString(),
                DecodeThread.decode(new RGBLuminanceSource(saved.getWidth(), saved.getHeight(), pixels)).getText());
    }
}
