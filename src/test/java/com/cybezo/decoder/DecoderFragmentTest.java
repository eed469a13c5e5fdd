/*
 * Checks the preview fragments on their own, inside a bare FragmentActivity. show() attaches a
 * fragment synchronously and hands it PreviewParams for a local file. Tests then read back the
 * page count, the current page or the shown bitmap. pdf() writes minimal hand-built PDFs and
 * ImageIO writes the PNG, both into a per-test TemporaryFolder. The reopen test relies on a second
 * fragment for the same file starting at the page where the first one was left.
 */
package com.cybezo.decoder;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.decoder.imageContainer.ImageDecoderFragment;
import com.cybezo.decoder.pdfcontainer.PdfDecoderFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class DecoderFragmentTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private FragmentActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private <T extends Previewable> T show(T fragment, File file) {
        // commitNow attaches the fragment before displayPreview, so its view exists when the
        // preview is handed over.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.displayPreview(PreviewParams.fromUri(Uri.fromFile(file)));
        return fragment;
    }

    /** A PDF of the given number of pages, written as plain bytes. */
    private File pdf(int pages) throws Exception {
        // The catalog is object 1, the page tree object 2, and page i is object 3+i; for 3 pages,
        // Count is 3 and Kids reads "3 0 R 4 0 R 5 0 R".
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n2 0 obj << /Type /Pages /Count " + pages + " /Kids [");
        for (int i = 0; i < pages; i++) pdf.append(3 + i).append(" 0 R ");
        pdf.append("] >> endobj\n");
        for (int i = 0; i < pages; i++) pdf.append(3 + i).append(" 0 obj << /Type /Page /Parent 2 0 R /MediaBox [0 0 200 200] >> endobj\n");
        pdf.append("trailer << /Root 1 0 R >>\n%%EOF\n");
        File file = folder.newFile("123_pdf_v1");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // ISO-8859-1 writes each char as one byte, so the file holds the text exactly as
            // built.
            out.write(pdf.toString().getBytes(StandardCharsets.ISO_8859_1));
        }
        return file;
    }

    @Test
    public void pdfOpensWithItsPageCount() throws Exception {
        assertEquals(3, show(new PdfDecoderFragment(), pdf(3)).getPageCount());
    }

    @Test
    public void pdfReopensAtThePageShownWhenItWasLeft() throws Exception {
        File file = pdf(4);
        PdfDecoderFragment first = show(new PdfDecoderFragment(), file);
        // Page 2 is shown and the fragment removed, so the next fragment for the same file must
        // open at page 2.
        first.showPage(2);
        activity.getSupportFragmentManager().beginTransaction().remove(first).commitNow();

        assertEquals(2, show(new PdfDecoderFragment(), file).getCurrentPage());
    }

    @Test
    public void imageFileShows() throws Exception {
        File file = folder.newFile("photo.png");
        // A 40x20 RGB PNG; the asserts check that the shown bitmap keeps these sizes.
        ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", file);

        ImageDecoderFragment fragment = show(new ImageDecoderFragment(), file);

        Bitmap shown = ((BitmapDrawable) ((ImageView) fragment.getView()).getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        assertEquals(20, shown.getHeight());
    }
}
