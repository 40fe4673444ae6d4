/*
 * Renders a JustifiedTextView offscreen under Robolectric's native graphics and saves the result
 * as a PNG. Text and styling are set, and the view is measured and laid out at 360 by 220 pixels.
 * It is then drawn onto a white bitmap of the same size, which is compressed into the target
 * directory.
 */
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View.MeasureSpec;
import com.oblevex.justinmobile.obscured.JustifiedTextView;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Lays out a JustifiedTextView with three paragraphs and writes what it draws to target/justified-text.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JustifiedTextViewExample {
    @Test
    public void drawToPng() throws Exception {
        JustifiedTextView view = new JustifiedTextView(RuntimeEnvironment.getApplication());
        view.setTextColor(Color.BLACK);
        view.setTextSize(16);
        view.setJustifiedText("Justified text fills each line from the left padding edge to the right one by"
                + " spreading the width left over across the gaps between its words.\n"
                + "The last line of a paragraph keeps single spaces, and a new line in the text starts a new"
                + " paragraph.\n\nAn empty line between two paragraphs leaves a blank line in the drawing.", true);
        // EXACTLY specs fix the size whatever the text needs, and layout gives the same bounds, so
        // view and bitmap line up pixel for pixel.
        view.measure(MeasureSpec.makeMeasureSpec(360, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(220, MeasureSpec.EXACTLY));
        view.layout(0, 0, 360, 220);
        Bitmap bitmap = Bitmap.createBitmap(360, 220, Bitmap.Config.ARGB_8888);
        // A new ARGB_8888 bitmap is transparent; white gives the black text a visible background
        // in the PNG.
        bitmap.eraseColor(Color.WHITE);
        view.draw(new Canvas(bitmap));
        // The target directory must already exist, or opening the stream throws.
        try (FileOutputStream out = new FileOutputStream("target/justified-text.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote target/justified-text.png");
    }
}
