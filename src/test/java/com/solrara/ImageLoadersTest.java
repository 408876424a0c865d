package com.solrara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvotra.pkg.R;
import com.solrara.bean.GoodsBean;
import com.solrara.imagecache.lrucache.DiskLruCache;
import com.solrara.imagecache.lrucache.ImageManagerLruCustom;
import com.solrara.stub.ShopBackend;
import com.solrara.taoke.adapter.GoodsCacheAdapter;
import com.solrara.util.FileUtils;
import com.solrara.util.ImageLoaderUtils;
import com.solrara.util.ImeiMd5;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The image loaders fetch a picture from the stand-in once, keep it on disk and show it from
 * there the next time. The file on disk is then replaced by a 17x17 picture, so a 17 px picture
 * can only have come from disk.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageLoadersTest {

    @Before
    public void startBackend() {
        ShopBackend.start();
    }

    private static int width(ImageView view) {
        if (view.getVisibility() == View.VISIBLE && view.getDrawable() instanceof BitmapDrawable) {
            return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
        }
        return -1;
    }

    /** The width of the stand-in's picture at url. */
    private static int served(String url) throws Exception {
        return ImageIO.read(new File("stubs/files/" + url.substring("http://".length()))).getWidth();
    }

    private static void writeSmallPng(File file) throws Exception {
        assertTrue(ImageIO.write(new BufferedImage(17, 17, BufferedImage.TYPE_INT_RGB), "png", file));
    }

    private static View goodsRow(Context context, String picUrl) {
        GoodsBean bean = new GoodsBean();
        bean.setTitle("Linen shirt");
        bean.setPrice("59.90");
        bean.setCoupon_price("29.90");
        bean.setPic_url(picUrl);
        ArrayList<GoodsBean> list = new ArrayList<GoodsBean>();
        list.add(bean);
        return new GoodsCacheAdapter(context, list).getView(0, null, new FrameLayout(context));
    }

    @Test
    public void goodsRowPictureComesFromNetworkThenFromDisk() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final String url = "http://img.shop.example/pic/c1.png";

        View row = goodsRow(context, url);
        final ImageView first = (ImageView) row.findViewById(R.id.goods_pic_imageview);
        assertTrue(Screens.waitFor(10000, () -> width(first) == served(url)));
        assertEquals("￥29", ((TextView) row.findViewById(R.id.goods_nowprice_textview)).getText().toString());
        assertEquals("4.99折", ((TextView) row.findViewById(R.id.goods_discount_textview)).getText().toString());

        File cached = new File(ImageLoaderUtils.getInstance().getRealPath(Uri.parse(url)));
        assertTrue(cached.exists());
        writeSmallPng(cached);

        final ImageView second = (ImageView) goodsRow(context, url).findViewById(R.id.goods_pic_imageview);
        assertTrue(Screens.waitFor(10000, () -> width(second) == 17));
    }

    @Test
    public void lruManagerKeepsPictureUnderItsMd5AndReadsItBack() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final String url = "http://img.shop.example/pic/c2.png";
        ImageManagerLruCustom manager = ImageManagerLruCustom.from(context);

        final ImageView first = new ImageView(context);
        manager.displayImage(first, url, R.drawable.item_default, 0, false);
        assertTrue(Screens.waitFor(10000, () -> width(first) == served(url)));

        File cached = new File(DiskLruCache.getDiskCacheDir(context, "imgcache", FileUtils.getStoragePath()),
                "cache_" + ImeiMd5.getImeiMd5(url));
        assertTrue(cached.exists());
        writeSmallPng(cached);
        // As after a restart: nothing in memory.
        manager.mMemoryCache.evictAll();

        final ImageView second = new ImageView(context);
        manager.displayImage(second, url, R.drawable.item_default, 0, false);
        assertTrue(Screens.waitFor(10000, () -> width(second) == 17));
    }
}
