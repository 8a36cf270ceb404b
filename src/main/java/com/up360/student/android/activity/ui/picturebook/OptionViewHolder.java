/*
 * Holds the child views of one option row, so the adapter can restyle them on every bind without
 * searching the view tree again.
 */
package com.up360.student.android.activity.ui.picturebook;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.up360.student.android.activity.R;
import com.up360.student.android.activity.view.LoadImageLayout;
import com.up360.student.android.activity.view.MiLoadView;

class OptionViewHolder extends RecyclerView.ViewHolder {
    View optionItem;
    View optionLayout;
    TextView option;
    ImageView rightMark;
    ImageView wrongMark;
    TextView optionText;
    MiLoadView optionPicture;
    ImageView optionRw;
    RelativeLayout optionPictureLayout;
    LoadImageLayout loadImg;

    public OptionViewHolder(View itemView) {
        // Each lookup runs once per created row; a view of another type under one of these ids
        // makes its cast throw here.
        super(itemView);
        optionItem = itemView.findViewById(R.id.option_item);
        optionLayout = itemView.findViewById(R.id.option_layout);
        option = (TextView) itemView.findViewById(R.id.option);
        rightMark = (ImageView) itemView.findViewById(R.id.right_mark);
        wrongMark = (ImageView) itemView.findViewById(R.id.wrong_mark);
        optionText = (TextView) itemView.findViewById(R.id.option_text);
        optionPicture = (MiLoadView) itemView.findViewById(R.id.option_picture);
        optionRw = (ImageView) itemView.findViewById(R.id.option_rw);
        optionPictureLayout = (RelativeLayout) itemView.findViewById(R.id.option_picture_layout);
        loadImg = (LoadImageLayout) itemView.findViewById(R.id.load_image);
    }
}
