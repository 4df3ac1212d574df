/*
 * Builds a dialog with a preview, a grid of effects and a color palette, all sharing one current
 * effect. Picking an effect carries the colors picked so far over to it. A slot swatch chooses
 * which color the palette sets, and a palette swatch writes that color into the current effect.
 * Every change goes through refresh, which redraws the preview and rebuilds the slot swatches.
 * setTextEffect must come before onCreateDialog, which otherwise starts from the default effect,
 * and OK hands the current effect object itself to the listener.
 */
package com.talvetor.text;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talvetor.bgremove.R;
import com.talvetor.text.effect.*;

/**
 * Lets the user choose a text effect, each shown with the layer's text, and a color for each of
 * its color slots. OK hands the effect to the listener; Cancel drops it.
 */
public class StyleSettingDialogFragment extends DialogFragment {

    public interface StyleSettingListener {
        void updateTextStyle(TextEffect textEffect);
    }

    private static final int[] PALETTE = {Color.WHITE, Color.BLACK, Color.GRAY, Color.RED, 0xFFFF9800,
            Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA};
    private static final int PREVIEW_WIDTH = 300;
    private static final int PREVIEW_HEIGHT = 100;

    private TextEffect textEffect;
    /**
     * The color marked in the palette; a color that is not in PALETTE leaves no swatch marked.
     */
    private int selectedColor;
    /**
     * Sample text shown in every preview.
     */
    private String text = "Text";
    private StyleSettingListener listener;
    /**
     * The color slot the palette sets.
     */
    private int slot;
    private TextEffect[] effects;
    private ImageView preview;
    private LinearLayout colorSlots;
    private LinearLayout palette;

    public void setTextEffect(TextEffect textEffect) {
        this.textEffect = textEffect;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setListener(StyleSettingListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without a text layer the default effect starts in the caller's old color.
        if (textEffect == null) {
            textEffect = TextEffect.createDefault();
            // Needs arguments carrying "oldColor" whenever no effect was set.
            textEffect.setColor(0, getArguments().getInt("oldColor"));
            selectedColor = textEffect.getColor();
        }
        // These are fresh instances, each with its own default colors and sizes, separate from any
        // effect passed in.
        effects = new TextEffect[]{new PlainText(), new SimpleText(), new ShadowText(), new FillShadowText(),
                new InnerBlurText(), new EmbossText(), new EmbossTextEffect(), new ColoredEmbossTextEffect(),
                new GradientText(), new GradientTextEffect(), new BitmapTextEffect(), new OutlineText(),
                new OutlineText2(), new BlackOutlineText(), new ColoredOutlineText(), new StrokedFillText(),
                new OutlineShadowText(), new BlackOutlineShadowText(), new ColoredOutlineShadowText(),
                new LayeredShadowText(), new TripleShadowText(), new LayeredOutlineText(), new DarkOutlineText(),
                new WideOutlineText(), new ShadowedOutlineText(), new DarkShadowOutlineText(),
                new WideShadowText(), new GradientShadowText(), new ShadowedGradientTextEffect(),
                new StrokedGradientTextEffect(), new StrokedShadowedGradientTextEffect(),
                new FilledStrokedShadowedGradientTextEffect(), new TripleLayerGradientTextEffect(),
                new BlackOutlineGradientTextEffect(), new OutlinedShadowGradientTextEffect(),
                new ColoredTripleLayerEmbossTextEffect(), new FiveColorTripleLayerTextEffect()};

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_style_setting, null);
        preview = (ImageView) view.findViewById(R.id.preview);
        colorSlots = (LinearLayout) view.findViewById(R.id.colorSlots);
        palette = (LinearLayout) view.findViewById(R.id.palette);

        GridView grid = (GridView) view.findViewById(R.id.effects);
        grid.setAdapter(new BaseAdapter() {
            // Previews are drawn lazily, once per position, and reused after scrolling; a preview
            // keeps the colors its effect had when it was first drawn.
            private final Bitmap[] previews = new Bitmap[effects.length];

            @Override
            public int getCount() {
                return effects.length;
            }

            @Override
            public Object getItem(int position) {
                return effects[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView image = convertView != null ? (ImageView) convertView : new ImageView(getActivity());
                image.setAdjustViewBounds(true);
                if (previews[position] == null) {
                    previews[position] = drawPreview(effects[position]);
                }
                image.setImageBitmap(previews[position]);
                return image;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The chosen effect keeps the colors picked so far.
                TextEffect chosen = effects[position];
                // Five is the number of slots TextEffect holds. Copying all five, not just
                // getColorCount, keeps a color the new effect does not show for a later effect
                // that does.
                for (int i = 0; i < 5; i++) {
                    chosen.setColor(i, textEffect.getColor(i));
                }
                // The chosen object is the grid's own instance, so later palette changes also
                // alter that grid entry.
                textEffect = chosen;
                // Back to slot 0, the first slot of any effect that has colors; the previous slot
                // may not exist in the new effect.
                slot = 0;
                selectedColor = textEffect.getColor();
                refresh();
            }
        });

        for (final int color : PALETTE) {
            View swatch = new View(getActivity());
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Writes into the slot chosen in colorSlots, which is slot 0 until a slot
                    // swatch is tapped.
                    textEffect.setColor(slot, color);
                    selectedColor = color;
                    refresh();
                }
            });
            // Swatches are added in PALETTE order, and refresh relies on child i being the swatch
            // of PALETTE[i].
            palette.addView(swatch, swatchSize(), swatchSize());
        }
        // Draws the starting state before the dialog is shown.
        refresh();

        return new AlertDialog.Builder(getActivity())
                .setView(view)
                .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            // The listener gets the dialog's current effect object, not a copy.
                            listener.updateTextStyle(textEffect);
                        }
                    }
                })
                .setNegativeButton(R.string.btn_cancel, null)
                .create();
    }

    /**
     * Shows the chosen effect, one swatch per color slot (the set one full size) and marks the
     * selected color in the palette.
     */
    private void refresh() {
        preview.setImageBitmap(drawPreview(textEffect));
        // The slot swatches are rebuilt on every refresh, so their count follows the current
        // effect's getColorCount.
        colorSlots.removeAllViews();
        for (int i = 0; i < textEffect.getColorCount(); i++) {
            final int index = i;
            View swatch = new View(getActivity());
            swatch.setBackgroundColor(textEffect.getColor(i));
            mark(swatch, i == slot);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    slot = index;
                    selectedColor = textEffect.getColor(index);
                    refresh();
                }
            });
            colorSlots.addView(swatch, swatchSize(), swatchSize());
        }
        // An effect with no color slots hides the palette, since there is no slot for it to set.
        palette.setVisibility(textEffect.getColorCount() == 0 ? View.GONE : View.VISIBLE);
        for (int i = 0; i < palette.getChildCount(); i++) {
            // Marks by comparing colors, so the marked swatch follows selectedColor rather than
            // the slot.
            mark(palette.getChildAt(i), PALETTE[i] == selectedColor);
        }
    }

    private void mark(View view, boolean selected) {
        // The selected swatch stays full size; the others shrink to 70 percent.
        view.setScaleX(selected ? 1f : 0.7f);
        view.setScaleY(selected ? 1f : 0.7f);
    }

    private int swatchSize() {
        // 36 dp in pixels, for example 72 px at density 2.
        return (int) (36 * getResources().getDisplayMetrics().density);
    }

    /**
     * The text drawn with effect on gray, so light and dark parts both show; long text is made
     * smaller to fit. The effect's own text size is kept.
     */
    private Bitmap drawPreview(TextEffect effect) {
        Bitmap bitmap = Bitmap.createBitmap(PREVIEW_WIDTH, PREVIEW_HEIGHT, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        Paint paint = new Paint();
        paint.setTypeface(effect.getTypeface());
        paint.setTextSize(PREVIEW_HEIGHT / 2);
        // Starts at 50 px and shrinks so the text fits in 260 px, leaving a 40 px margin. Text
        // measuring 520 px at 50 px gives 50 * 260 / 520 = 25. Math.max keeps empty text from
        // dividing by zero.
        float size = Math.min(PREVIEW_HEIGHT / 2, PREVIEW_HEIGHT / 2 * (PREVIEW_WIDTH - 40) / Math.max(1, paint.measureText(text)));
        float oldSize = effect.getTextSize();
        effect.setTextSize(size);
        // Putting the baseline a third of the size below the middle centres the text roughly: at
        // size 25 it sits at 50 + 8 = 58.
        effect.draw(new Canvas(bitmap), PREVIEW_WIDTH / 2, PREVIEW_HEIGHT / 2 + (int) (size / 3), text);
        // Restoring the size keeps the one the layer uses, but draw has still stored the preview
        // text as the effect's last text, which getTextBounds measures.
        effect.setTextSize(oldSize);
        return bitmap;
    }
}
