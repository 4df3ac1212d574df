/*
 * Builds a tabbed sticker picker inside a dialog and returns the tapped sticker to a listener set
 * by the caller. onCreateView asks the repository for each sticker source in turn: recent picks,
 * bundled categories, folder categories, then five pack groups. It adds one TabHost tab for the
 * recents and one for each category that is not skipped. Each tab gets a decoded thumbnail label,
 * or a text label if that fails, and a grid that a TabContentFactory builds over the category's
 * item list. A tap decodes the full sticker, records it with addRecent, calls the listener and
 * dismisses the dialog.
 */
package com.talvetor.sticker;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.talvetor.bgremove.R;
import com.talvetor.util.BitmapUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Holds no sticker lists in fields. Each tab's list, category name and the shared padding are
 * captured as final locals by that tab's factory and click handler, so every tab works on its own
 * snapshot taken when onCreateView ran.
 */
public class StickerPickerDialog extends DialogFragment {
    /**
     * Read only when a grid cell is tapped. If it is still null then, the tap skips decoding and
     * addRecent and only dismisses the dialog.
     */
    private OnStickerSelectedListener listener;
    /**
     * Assigned near the top of onCreateView, before any tab or handler that dereferences it is
     * created, and reused by every click handler for later loading and addRecent calls.
     */
    private BitmapLoader repository;

    /**
     * Works whether called before or after the dialog is shown, because the handlers look up the
     * field at tap time rather than capturing its value.
     */
    public void setListener(OnStickerSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog from super has no content yet. DialogFragment installs the view from
        // onCreateView later, and Window.requestFeature throws once content is set, so the title
        // feature must be removed here.
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because DialogFragment attaches the returned view to the dialog
        // itself.
        View view = inflater.inflate(R.layout.f_stickers, container, false);

        repository = BitmapLoader.getInstance(getActivity());

        final TabHost tabHost = (TabHost) view.findViewById(R.id.tabHost);
        // A TabHost inflated from a layout, rather than hosted by a TabActivity, needs setup()
        // before addTab. Without it the host has no tab widget or content frame to add into.
        tabHost.setup();

        // Pixel size read from a dimension resource. It becomes the left and right padding of
        // every grid, and the factories below capture it as a final local.
        final int padding = getResources().getDimensionPixelSize(R.dimen.margin);

        // A tab for recents is added only when this list has entries. With no history, the first
        // tab comes from whichever later source adds one first.
        final List<MediaItem> recents = repository.getRecentStickers();
        if (!recents.isEmpty()) {

            final TabHost.TabSpec recentTab = tabHost.newTabSpec("recent");

            try {
                // Icon-only indicator. If loading the drawable throws anything, the catch uses a
                // plain text label instead, so the tab is still added.
                recentTab.setIndicator("", ContextCompat.getDrawable(getActivity(), R.drawable.ic_recent));
            } catch (Throwable e) {
                e.printStackTrace();
                recentTab.setIndicator("recent");
            }

            // The factory runs when TabHost needs this tab's view, not when the spec is built. It
            // still uses the recents list fetched at the start of onCreateView, not a fresh query.
            recentTab.setContent(new TabHost.TabContentFactory() {
                @Override
                public View createTabContent(String tag) {
                    LinearLayout layout = new LinearLayout(getActivity());
                    layout.setOrientation(LinearLayout.VERTICAL);

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    // The 160 top margin is given in raw pixels, while the side padding comes from
                    // a resource. Every other tab factory below repeats the same value.
                    layoutParams.setMargins(0, 160, 0, 0);
                    layout.setLayoutParams(layoutParams);

                    GridView gridView = new GridView(getActivity());
                    gridView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
                    // Four columns on tablets and three elsewhere. For example, twelve items fill
                    // three rows on a tablet and four rows on a phone.
                    if(BitmapUtils.isTablet(getActivity())){
                        gridView.setNumColumns(4);
                    }else{
                        gridView.setNumColumns(3);
                    }
                    gridView.setPadding(padding, 0, padding, 0);

                    // The adapter is built over the same list object that the click handler
                    // indexes, so a grid position and a list index always refer to the same item.
                    StickerAdapter adapter = new StickerAdapter(getActivity(), recents);
                    gridView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The entry is fetched before the listener check. It is used only when
                            // a listener is set.
                            MediaItem mediaItem = recents.get(position);
                            if(listener != null) {
                                // A recent entry can come from any source, so its type picks the
                                // loader. A bundle item is loaded through the repository with its
                                // label and path. Any other item is decoded straight from its path
                                // as a file.
                                if ("bundle".equals(mediaItem.getType())) {
                                    Bitmap logo = repository.loadBundleBitmap(mediaItem.getLabel(), mediaItem.getPath());
                                    repository.addRecent(mediaItem);
                                    listener.onStickerSelected(logo, mediaItem);
                                } else {
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    // ARGB_8888 keeps the sticker's alpha channel at 4 bytes per
                                    // pixel, unlike the 2-byte RGB_565 used below for folder and
                                    // pack tab icons.
                                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                    Bitmap logo = BitmapFactory.decodeFile(mediaItem.getPath(), options);
                                    // addRecent receives the entry that is already in the recents
                                    // list. Whatever it changes does not reach this open grid,
                                    // which keeps its own list from creation time.
                                    repository.addRecent(mediaItem);
                                    listener.onStickerSelected(logo, mediaItem);
                                }
                            }
                            // Outside the listener check, so every tap closes the picker, even
                            // when nothing is delivered.
                            dismiss();
                        }
                    });
                    layout.addView(gridView);

                    return layout;
                }
            });
            tabHost.addTab(recentTab);
        }

        // Bundled categories never skip empty item lists. An empty list makes get(0) throw inside
        // the icon try-block, which falls back to the text label and leaves the tab with an empty
        // grid.
        final List<String> artCategories = repository.getBundleCategories();
        for(int i = 0; i < artCategories.size(); i++){
            // Each pass declares fresh final locals, which the anonymous factory and handler
            // capture. That is how every tab keeps its own category and items instead of sharing
            // the loop's last values.
            final String category = artCategories.get(i);
            final List<MediaItem> categoryItems = repository.getBundleStickers(category);

            // The tag is the category name itself. TabHost hands it back to createTabContent, but
            // these factories ignore it and use the captured locals.
            TabHost.TabSpec categoryTab = tabHost.newTabSpec(category);

            try {
                // The first item's image is used as the tab icon. It is loaded through the same
                // repository call used for a tapped bundle sticker.
                Bitmap logo = repository.loadBundleBitmap(category, categoryItems.get(0).getPath());
                categoryTab.setIndicator("", new BitmapDrawable(getResources(), logo));
            }catch (Throwable e){
                e.printStackTrace();
                categoryTab.setIndicator(category);
            }

            categoryTab.setContent(new TabHost.TabContentFactory() {
                @Override
                public View createTabContent(String tag) {
                    LinearLayout layout = new LinearLayout(getActivity());
                    layout.setOrientation(LinearLayout.VERTICAL);

                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    layoutParams.setMargins(0, 160, 0, 0);
                    layout.setLayoutParams(layoutParams);

                    GridView gridView = new GridView(getActivity());
                    gridView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
                    if(BitmapUtils.isTablet(getActivity())){
                        gridView.setNumColumns(4);
                    }else{
                        gridView.setNumColumns(3);
                    }
                    gridView.setPadding(padding, 0, padding, 0);

                    StickerAdapter adapter = new StickerAdapter(getActivity(), categoryItems);
                    gridView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            if(listener != null){
                                // Bundle stickers load by category and path through the
                                // repository, never by decoding the path as a plain file, unlike
                                // the other sources.
                                Bitmap logo = repository.loadBundleBitmap(category, categoryItems.get(position).getPath());
                                repository.addRecent(categoryItems.get(position));
                                listener.onStickerSelected(logo, categoryItems.get(position));
                            }
                            dismiss();
                        }
                    });
                    layout.addView(gridView);

                    return layout;
                }
            });
            tabHost.addTab(categoryTab);
        }

        // Folder tabs depend on this flag. Within it, a category with no items is skipped
        // entirely, so it adds no tab at all, unlike a bundle category.
        if(repository.hasFolderStickers()){
            final List<String> folderCategories = repository.getFolderCategories();
            for(int i = 0; i < folderCategories.size(); i++){
                final String category = folderCategories.get(i);
                final List<MediaItem> categoryItems = repository.getFolderStickers(category);
                if(categoryItems.isEmpty()){
                    continue;
                }

                TabHost.TabSpec categoryTab = tabHost.newTabSpec(category);

                // Only the first item's file is decoded for the icon. This class decodes the other
                // files only when one is tapped.
                File file = new File(categoryItems.get(0).getPath());
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes the pixels, not just the bounds. RGB_565 with dithering stores 2 bytes
                // per pixel, so a 200 by 200 icon takes 80,000 bytes instead of 160,000 in
                // ARGB_8888.
                options.inJustDecodeBounds = false;
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inDither = true;
                try {
                    Bitmap logo = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                    // A missing or undecodable first image takes the same fallback.
                    if (logo == null) throw new IOException("Not a picture: " + file);
                    categoryTab.setIndicator("", new BitmapDrawable(getResources(), logo));
                }catch (Throwable e){
                    e.printStackTrace();
                    categoryTab.setIndicator(category);
                }

                categoryTab.setContent(new TabHost.TabContentFactory() {
                    @Override
                    public View createTabContent(String tag) {
                        LinearLayout layout = new LinearLayout(getActivity());
                        layout.setOrientation(LinearLayout.VERTICAL);

                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        layoutParams.setMargins(0, 160, 0, 0);
                        layout.setLayoutParams(layoutParams);

                        GridView gridView = new GridView(getActivity());
                        gridView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
                        if(BitmapUtils.isTablet(getActivity())){
                            gridView.setNumColumns(4);
                        }else{
                            gridView.setNumColumns(3);
                        }
                        gridView.setPadding(padding, 0, padding, 0);

                        StickerAdapter adapter = new StickerAdapter(getActivity(), categoryItems);
                        gridView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                if(listener != null){
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                    // The full sticker is decoded again from its path at tap time.
                                    // The RGB_565 icon decoded for the tab label is never reused.
                                    Bitmap logo = BitmapFactory.decodeFile(categoryItems.get(position).getPath(), options);
                                    repository.addRecent(categoryItems.get(position));
                                    listener.onStickerSelected(logo, categoryItems.get(position));
                                }
                                dismiss();
                            }
                        });
                        layout.addView(gridView);

                        return layout;
                    }
                });
                tabHost.addTab(categoryTab);
            }
        }

        // One flag gates all five pack groups below, in this order: white, black, filled, text,
        // other. Tabs appear in the strip in that order, after the folder tabs.
        if(repository.hasStickerPacks()) {
            final List<String> whiteCategories = repository.getWhiteCategories();
            for (int i = 0; i < whiteCategories.size(); i++) {
                final String category = whiteCategories.get(i);
                // Empty white categories add no tab, so the get(0) below always has an item to
                // read.
                final List<MediaItem> categoryItems = repository.getWhiteStickers(category);
                if (categoryItems.isEmpty()) {
                    continue;
                }

                TabHost.TabSpec categoryTab = tabHost.newTabSpec(category);

                File file = new File(categoryItems.get(0).getPath());
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inDither = true;
                // Here the text label is taken only if something inside the try throws. Decoding
                // is not followed by a separate null test.
                try {
                    Bitmap logo = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                    categoryTab.setIndicator("", new BitmapDrawable(getResources(), logo));
                } catch (Throwable e) {
                    e.printStackTrace();
                    categoryTab.setIndicator(category);
                }

                categoryTab.setContent(new TabHost.TabContentFactory() {
                    @Override
                    public View createTabContent(String tag) {
                        LinearLayout layout = new LinearLayout(getActivity());
                        layout.setOrientation(LinearLayout.VERTICAL);

                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        layoutParams.setMargins(0, 160, 0, 0);
                        layout.setLayoutParams(layoutParams);

                        GridView gridView = new GridView(getActivity());
                        gridView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
                        if(BitmapUtils.isTablet(getActivity())){
                            gridView.setNumColumns(4);
                        }else{
                            gridView.setNumColumns(3);
                        }
                        gridView.setPadding(padding, 0, padding, 0);

                        StickerAdapter adapter = new StickerAdapter(getActivity(), categoryItems);
                        gridView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                if (listener != null) {
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                    // As with folder stickers, the tapped item is decoded from its
                                    // file in ARGB_8888, recorded as recent, and passed on with
                                    // the bitmap.
                                    Bitmap logo = BitmapFactory.decodeFile(categoryItems.get(position).getPath(), options);
                                    repository.addRecent(categoryItems.get(position));
                                    listener.onStickerSelected(logo, categoryItems.get(position));
                                }
                                dismiss();
                            }
                        });
                        layout.addView(gridView);

                        return layout;
                    }
                });
                tabHost.addTab(categoryTab);
            }

            // Black pack categories follow the white ones. They use the same skip-empty rule and
            // RGB_565 icon decoding.
            final List<String> blackCategories = repository.getBlackCategories();
            for (int i = 0; i < blackCategories.size(); i++) {
                final String category = blackCategories.get(i);
                // Fetched once per category while the view is built. Later repository changes do
                // not reach this tab's grid.
                final List<MediaItem> categoryItems = repository.getBlackStickers(category);
                if (categoryItems.isEmpty()) {
                    continue;
                }

                TabHost.TabSpec categoryTab = tabHost.newTabSpec(category);

                File file = new File(categoryItems.get(0).getPath());
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inDither = true;
                try {
                    Bitmap logo = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                    categoryTab.setIndicator("", new BitmapDrawable(getResources(), logo));
                } catch (Throwable e) {
                    e.printStackTrace();
                    categoryTab.setIndicator(category);
                }

                categoryTab.setContent(new TabHost.TabContentFactory() {
                    @Override
                    public View createTabContent(String tag) {
                        LinearLayout layout = new LinearLayout(getActivity());
                        layout.setOrientation(LinearLayout.VERTICAL);

                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        layoutParams.setMargins(0, 160, 0, 0);
                        layout.setLayoutParams(layoutParams);

                        GridView gridView = new GridView(getActivity());
                        gridView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
                        if(BitmapUtils.isTablet(getActivity())){
                            gridView.setNumColumns(4);
                        }else{
                            gridView.setNumColumns(3);
                        }
                        gridView.setPadding(padding, 0, padding, 0);

                        StickerAdapter adapter = new StickerAdapter(getActivity(), categoryItems);
                        gridView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                if (listener != null) {
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                    Bitmap logo = BitmapFactory.decodeFile(categoryItems.get(position).getPath(), options);
                                    repository.addRecent(categoryItems.get(position));
                                    listener.onStickerSelected(logo, categoryItems.get(position));
                                }
                                dismiss();
                            }
                        });
                        layout.addView(gridView);

                        return layout;
                    }
                });
                tabHost.addTab(categoryTab);
            }

            // Filled pack categories come next, with the same tab construction.
            final List<String> filledCategories = repository.getFilledCategories();
            for (int i = 0; i < filledCategories.size(); i++) {
                final String category = filledCategories.get(i);
                final List<MediaItem> categoryItems = repository.getFilledStickers(category);
                if (categoryItems.isEmpty()) {
                    continue;
                }

                TabHost.TabSpec categoryTab = tabHost.newTabSpec(category);

                File file = new File(categoryItems.get(0).getPath());
                // Logs the icon's source path for each filled category at debug level, before
                // decoding, so the path is recorded even if decoding fails.
                Log.d("StickerPickerDialog", "picture indicator=" + file);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inDither = true;
                try {
                    Bitmap logo = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                    categoryTab.setIndicator("", new BitmapDrawable(getResources(), logo));
                } catch (Throwable e) {
                    e.printStackTrace();
                    categoryTab.setIndicator(category);
                }

                categoryTab.setContent(new TabHost.TabContentFactory() {
                    @Override
                    public View createTabContent(String tag) {
                        LinearLayout layout = new LinearLayout(getActivity());
                        layout.setOrientation(LinearLayout.VERTICAL);

                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        layoutParams.setMargins(0, 160, 0, 0);
                        layout.setLayoutParams(layoutParams);

                        GridView gridView = new GridView(getActivity());
                        gridView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
                        if(BitmapUtils.isTablet(getActivity())){
                            gridView.setNumColumns(4);
                        }else{
                            gridView.setNumColumns(3);
                        }
                        gridView.setPadding(padding, 0, padding, 0);

                        StickerAdapter adapter = new StickerAdapter(getActivity(), categoryItems);
                        gridView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                if (listener != null) {
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                    Bitmap logo = BitmapFactory.decodeFile(categoryItems.get(position).getPath(), options);
                                    repository.addRecent(categoryItems.get(position));
                                    listener.onStickerSelected(logo, categoryItems.get(position));
                                }
                                dismiss();
                            }
                        });
                        layout.addView(gridView);

                        return layout;
                    }
                });
                tabHost.addTab(categoryTab);
            }

            // Text pack categories follow, built the same way as the other pack groups.
            final List<String> textCategories = repository.getTextCategories();
            for (int i = 0; i < textCategories.size(); i++) {
                final String category = textCategories.get(i);
                final List<MediaItem> categoryItems = repository.getTextStickers(category);
                if (categoryItems.isEmpty()) {
                    continue;
                }

                TabHost.TabSpec categoryTab = tabHost.newTabSpec(category);

                File file = new File(categoryItems.get(0).getPath());
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inDither = true;
                try {
                    Bitmap logo = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                    categoryTab.setIndicator("", new BitmapDrawable(getResources(), logo));
                } catch (Throwable e) {
                    e.printStackTrace();
                    categoryTab.setIndicator(category);
                }

                categoryTab.setContent(new TabHost.TabContentFactory() {
                    @Override
                    public View createTabContent(String tag) {
                        LinearLayout layout = new LinearLayout(getActivity());
                        layout.setOrientation(LinearLayout.VERTICAL);

                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        layoutParams.setMargins(0, 160, 0, 0);
                        layout.setLayoutParams(layoutParams);

                        GridView gridView = new GridView(getActivity());
                        gridView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
                        if(BitmapUtils.isTablet(getActivity())){
                            gridView.setNumColumns(4);
                        }else{
                            gridView.setNumColumns(3);
                        }
                        gridView.setPadding(padding, 0, padding, 0);

                        StickerAdapter adapter = new StickerAdapter(getActivity(), categoryItems);
                        gridView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                if (listener != null) {
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                    Bitmap logo = BitmapFactory.decodeFile(categoryItems.get(position).getPath(), options);
                                    repository.addRecent(categoryItems.get(position));
                                    // The listener receives the decoded bitmap together with the
                                    // same item that was just passed to addRecent.
                                    listener.onStickerSelected(logo, categoryItems.get(position));
                                }
                                dismiss();
                            }
                        });
                        layout.addView(gridView);

                        return layout;
                    }
                });
                tabHost.addTab(categoryTab);
            }

            // Other pack categories come last, so their tabs sit at the end of the tab strip.
            final List<String> otherCategories = repository.getOtherCategories();
            for (int i = 0; i < otherCategories.size(); i++) {
                final String category = otherCategories.get(i);
                final List<MediaItem> categoryItems = repository.getOtherStickers(category);
                if (categoryItems.isEmpty()) {
                    continue;
                }

                TabHost.TabSpec categoryTab = tabHost.newTabSpec(category);

                File file = new File(categoryItems.get(0).getPath());
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inDither = true;
                try {
                    Bitmap logo = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                    categoryTab.setIndicator("", new BitmapDrawable(getResources(), logo));
                } catch (Throwable e) {
                    e.printStackTrace();
                    categoryTab.setIndicator(category);
                }

                categoryTab.setContent(new TabHost.TabContentFactory() {
                    @Override
                    public View createTabContent(String tag) {
                        LinearLayout layout = new LinearLayout(getActivity());
                        layout.setOrientation(LinearLayout.VERTICAL);

                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                        layoutParams.setMargins(0, 160, 0, 0);
                        layout.setLayoutParams(layoutParams);

                        GridView gridView = new GridView(getActivity());
                        gridView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
                        if(BitmapUtils.isTablet(getActivity())){
                            gridView.setNumColumns(4);
                        }else{
                            gridView.setNumColumns(3);
                        }
                        gridView.setPadding(padding, 0, padding, 0);

                        StickerAdapter adapter = new StickerAdapter(getActivity(), categoryItems);
                        gridView.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                if (listener != null) {
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                    Bitmap logo = BitmapFactory.decodeFile(categoryItems.get(position).getPath(), options);
                                    repository.addRecent(categoryItems.get(position));
                                    listener.onStickerSelected(logo, categoryItems.get(position));
                                }
                                // As in every grid here, dismissal follows the tap even when the
                                // listener is null.
                                dismiss();
                            }
                        });
                        layout.addView(gridView);

                        return layout;
                    }
                });
                tabHost.addTab(categoryTab);
            }
        }

        // Give every tab indicator a fixed 70dp width
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getResources().getDisplayMetrics());
        // Runs after every addTab, so the loop covers all indicators. The widget's children are
        // the indicators in the order they were added. At density 1.5 the 70dp width is 105 px.
        // The int cast truncates, so density 0.75 gives 52.5, which becomes 52.
        TabWidget tabs = tabHost.getTabWidget();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            View v = tabs.getChildAt(i);
            v.setMinimumWidth(width);
            // The existing params object is changed in place. This takes effect because the
            // indicators have not been laid out yet. The minimum width alone would still let a
            // wide text label grow past 70dp.
            v.getLayoutParams().width = width;
        }

        return view;
    }

    /**
     * Called once per tap, before the dialog dismisses. The bitmap comes from the decode step, and
     * BitmapFactory returns null for a file it cannot read. The item is the tapped entry, already
     * passed to addRecent.
     */
    public interface OnStickerSelectedListener {
        void onStickerSelected(Bitmap bitmap, MediaItem mediaItem);
    }
}
