/*
 * Builds a ViewFlipper with one center-cropped ImageView per picture URL and adds it to the given
 * LinearLayout. A tap on image i opens TurnUrlActivity with turnUrl entry i, read at tap time. So
 * setTurnUrl must be called before any tap, with a list at least as long as picUrls.
 */
package com.jalrebex.wuke.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.jalrebex.wuke.ui.main.TurnUrlActivity;
import com.jalrebex.wuke.utils.imageUtils.CacheSDImageLoader;

import java.util.List;

/**
 * 首页轮播图：每张图一页，3 秒换一张，点击打开对应的活动页
 */
public class ViewPagerHolder {

    private Context context;
    private List<String> picUrls;
    private List<String> turnUrl;
    private CacheSDImageLoader imageLoader;

    public ViewPagerHolder(Context context, List<String> picUrls) {
        this.context = context;
        this.picUrls = picUrls;
        // Each holder makes its own CacheSDImageLoader with this context.
        imageLoader = new CacheSDImageLoader(context);
    }

    public void setTurnUrl(List<String> turnUrl) {
        this.turnUrl = turnUrl;
    }

    /**
     * 把轮播图放进 parent
     */
    public void setParent(LinearLayout parent) {
        ViewFlipper flipper = new ViewFlipper(context);
        for (int i = 0; i < picUrls.size(); i++) {
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageLoader.displayImage(picUrls.get(i), imageView);
            // A final copy of the index is needed for the anonymous listener to capture it.
            final int position = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, TurnUrlActivity.class);
                    intent.putExtra("url", turnUrl.get(position));
                    context.startActivity(intent);
                }
            });
            flipper.addView(imageView);
        }
        // With one picture nothing flips; with none, an empty flipper is still added.
        if (picUrls.size() > 1) {
            flipper.setFlipInterval(3000);
            flipper.startFlipping();
        }
        parent.addView(flipper, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
