/*
 * A grid tile with an icon, a title and a content line, populated first from XML attributes and
 * later through setters. initView binds the three fields with ButterKnife, then fills them from
 * the GridCellView styleable by index. clearData empties all three views and disables the tile.
 */
package com.dorlavik.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.dianplayer.m.R;

public class GridCellView extends CellView {
    /**
     * Assigned by ButterKnife.bind in initView and null until then; they are package-visible so
     * the generated binder can write them.
     */
    @Bind(R.id.cell_grid_img_icon)
    ImageView cellGridImgIcon;
    @Bind(R.id.cell_grid_txt_title)
    TextView cellGridTxtTitle;
    @Bind(R.id.cell_grid_txt_content)
    TextView cellGridTxtContent;

    public GridCellView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public GridCellView(Context context) {
        super(context);
    }

    public GridCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridCellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int contentView() {
        return R.layout.cell_grid;
    }

    @Override
    protected void initView(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Binding must come first, because the attribute reads below write into these fields.
        ButterKnife.bind(this);
        // Indices 2, 1 and 0 of the GridCellView styleable feed icon, title and content; a missing
        // attribute yields null, which clears that view.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, com.dorlavik.fx.fxminipos.R.styleable.GridCellView, defStyleAttr, defStyleRes);
        cellGridImgIcon.setImageDrawable(typedArray.getDrawable(2));
        cellGridTxtTitle.setText(typedArray.getText(1));
        cellGridTxtContent.setText(typedArray.getText(0));
        typedArray.recycle();
    }

    public void setIcon(int res){
        cellGridImgIcon.setImageResource(res);
    }

    public void setCellData(CharSequence title, CharSequence content){
        cellGridTxtTitle.setText(title);
        cellGridTxtContent.setText(content);
    }

    public void setContent(CharSequence content){
        cellGridTxtContent.setText(content);
    }

    /**
     * Empties all three views and disables the cell. No setter in this class re-enables it, so
     * callers restoring data have to call setEnabled(true) themselves.
     */
    public void clearData(){
        cellGridImgIcon.setImageDrawable(null);
        cellGridTxtTitle.setText("");
        cellGridTxtContent.setText("");
        setEnabled(false);
    }
}
