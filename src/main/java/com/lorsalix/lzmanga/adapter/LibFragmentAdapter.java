/*
 * Binds each Library.BooksBean to a row showing a cover, name, volume count and type line. Glide
 * loads the cover from a fixed base URL joined with the book's image path. The count shows as
 * "(N册)" when present. The type line joins the book's tags with "|", or its detail strings when
 * the tags are null or empty.
 */
package com.lorsalix.lzmanga.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.lorsalix.lzmanga.R;
import com.lorsalix.lzmanga.entity.Library;

public class LibFragmentAdapter extends BaseRecycleViewAdapter<Library.BooksBean> {

    public LibFragmentAdapter(Context context) {
        super(context);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_lib_frgment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        Library.BooksBean book = items.get(position);
        // The cover URL is a fixed base plus the book's image path. The default cover drawable is
        // passed as both placeholder and error.
        Glide.with(getContext()).load("http://cdn.example/res/cover/".concat(book.getImageUrl())).centerCrop().error(R.drawable.ic_default_novel_cover).placeholder(R.drawable.ic_default_novel_cover).into(viewHolder.imgLibFragment);

        // Count 12 shows as "(12册)". A null count sets "" so a recycled row does not keep the
        // previous book's count.
        if (book.getCount() != null){

            viewHolder.tvNum.setText("(".concat(book.getCount() + "册)"));
        }else{
            viewHolder.tvNum.setText("");
        }
        viewHolder.tvName.setText(book.getName());


        // Joining example: tags ["a","b","c"] give "a|b|c", and a single tag gives "a" with no
        // separator.
        StringBuilder stringBuffer = new StringBuilder();
        if(book.getTag() != null && book.getTag().size() != 0){
            for (int i = 0; i < book.getTag().size() ; i++) {
                String tag = book.getTag().get(i);
                if (i == 0){
                    stringBuffer.append(tag);
                }else{
                    stringBuffer.append("|");
                    stringBuffer.append(tag);
                }
            }
        }else{
            // When there are no tags, getDetail() must be non-null, because its size is read
            // without a check.
            for (int i = 0; i < book.getDetail().size(); i++) {
                String detailBean = book.getDetail().get(i);
                if (i == 0){
                    stringBuffer.append(detailBean);
                }else {
                    stringBuffer.append("|");
                    stringBuffer.append(detailBean);
                }

            }
        }

        viewHolder.tvType.setText(stringBuffer.toString());
    }

    @Override
    public int getFooterCount() {
        return 0;
    }

    @Override
    public int getHeaderCount() {
        return 0;
    }

    class ViewHolder extends BaseRecycleViewAdapter.ItemViewHolder{

        @BindView(R.id.img_lib_fragment)
        ImageView imgLibFragment;
        @BindView(R.id.tv_num)
        TextView tvNum;
        @BindView(R.id.tv_name)
        TextView tvName;
        @BindView(R.id.tv_type)
        TextView tvType;
        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }
}
