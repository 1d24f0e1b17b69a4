/*
 * Renders MainFrame's tabs as grid cells, each with an icon and a label. Icons are cached in
 * MainFrame.tabIcons, keyed by icon path. A path that is not yet a key gets a null entry and
 * starts a BitmapTask, which is given tabIcons and tabAdapter. Until a non-null bitmap is cached,
 * the cell shows a progress bar over a placeholder background. The label is the Simplified Chinese
 * name or the English name, chosen by the device locale.
 */
package com.raltalin.tasktoday;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltalin.tasktoday.data.BitmapTask;
import com.raltalin.tasktoday.model.HomeTab;
import com.raltalin.tasktoday.util.LocaleUtil;

class HomeTabAdapter extends BaseAdapter {
    final MainFrame mainFrame;
    private Context context;

    public HomeTabAdapter(MainFrame mainframe, Context parent) {
        super();
        mainFrame = mainframe;
        context = parent;
    }

    @Override
    public int getCount() {
        return mainFrame.tabs.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the HomeTab; callers must look in mainFrame.tabs.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled views keep the state of the tab they last showed, so every visibility and
            // background below is set in both branches.
            convertView = LayoutInflater.from(context).inflate(R.layout.main_frame_icon, null);
        }
        HomeTab curTab = (HomeTab) mainFrame.tabs.get(position);

        FrameLayout imgBg = (FrameLayout) convertView.findViewById(R.id.fl_image);
        ImageView icon = (ImageView) convertView.findViewById(R.id.tab_icon);
        ProgressBar pb = (ProgressBar) convertView.findViewById(R.id.pb_loading);
        TextView txt = (TextView) convertView.findViewById(R.id.tab_txt);

        boolean hasIcon = false;
        String iconPath = curTab.getIcon();
        if (mainFrame.tabIcons.containsKey(iconPath)) {
            Bitmap cachedIcon = (Bitmap) mainFrame.tabIcons.get(iconPath);
            if (cachedIcon != null) {
                icon.setImageBitmap(cachedIcon);
                hasIcon = true;
            }
        } else {
            // The null entry goes in before the task starts, so later getView calls for the same
            // path find the key and start no second download while it loads.
            mainFrame.tabIcons.put(iconPath, null);
            BitmapTask task = new BitmapTask(mainFrame, mainFrame.tabIcons, mainFrame.tabAdapter,
                    14, iconPath, mainFrame.forceReload);
            task.execute();
        }

        // A key with a null value (load still running) lands here the same as a fresh path:
        // spinner shown, icon hidden, placeholder background set.
        if (hasIcon) {
            pb.setVisibility(View.GONE);
            icon.setVisibility(View.VISIBLE);
            imgBg.setBackgroundDrawable(null);
        } else {
            pb.setVisibility(View.VISIBLE);
            icon.setVisibility(View.GONE);
            imgBg.setBackgroundDrawable(mainFrame.getResources().getDrawable(
                    R.drawable.login_edit_normal));
        }

        txt.setText(LocaleUtil.isSimplifiedChinese() ? curTab.getZh_cn() : curTab.getEn_us());

        return convertView;
    }
}
