/*
 * Adapts a list of strings to a spinner, inflating one row layout per recycled view and caching
 * its TextView in a ViewHolder tag.
 */
package com.belnedor.vgame.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnedor.vgame.sdk.util.ResourceUtil;

import java.util.List;

/**
 * 自定义spinner适配器
 */
public class SpinnerAdapter extends BaseAdapter {

  private Context      context;
  private List<String> items;

  public SpinnerAdapter(Context context, List<String> items) {
    this.context = context;
    this.items = items;
  }

  @Override public int getCount() {
    return items.size();
  }

  @Override public Object getItem(int position) {
    return items.get(position);
  }

  @Override public long getItemId(int position) {
    return position;
  }

  @Override public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder viewHolder;
    // A new row is inflated only when no view is recycled; attachToRoot is false because the
    // parent list attaches the row itself.
    if (convertView == null) {
      viewHolder = new ViewHolder();
      convertView = LayoutInflater.from(context).inflate(
          ResourceUtil.getLayoutResourceId(context, "game_sdk_item_spinner_list"), parent, false);
      viewHolder.textView = convertView.findViewById(ResourceUtil.getIdResourceId(context,"tv_name"));
      convertView.setTag(viewHolder);
    } else {
      // Recycled rows reuse the cached holder, which skips the findViewById lookup.
      viewHolder = (ViewHolder) convertView.getTag();
    }
    // Text is set on every call because a recycled row still shows its previous item.
    viewHolder.textView.setText(items.get(position));
    return convertView;
  }

  private class ViewHolder {

    TextView textView;
  }
}
