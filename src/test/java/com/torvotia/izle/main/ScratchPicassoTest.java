package com.torvotia.izle.main;

import android.widget.ImageView;
import android.graphics.drawable.BitmapDrawable;
import com.torvotia.izle.Idle;
import com.torvotia.izle.R;
import com.torvotia.izle.activities.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1200dp-h1600dp")
public class ScratchPicassoTest {
    @Test
    public void t() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out; com.squareup.picasso.Picasso.with(MainRule.context()).setLoggingEnabled(true);
        stubserver.StubServer server = MainRule.setUp();
        MainActivity main = MainRule.launch(null);
        ImageView logo = (ImageView) MainRule.row(main, R.id.recycler_channels, 0).findViewById(R.id.channel_logo);
        Idle.run(3000);
        System.out.println("SCRATCH requests=" + server.received("api.example/canlitv/logo.png").size() + " drawable=" + logo.getDrawable());
        if (logo.getDrawable() instanceof BitmapDrawable) System.out.println("SCRATCH px=" + Integer.toHexString(((BitmapDrawable) logo.getDrawable()).getBitmap().getPixel(32,32)));
    }
}
