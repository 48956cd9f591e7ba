/*
 * Fills a ranked product sales list with ZjMommodListBean items: each row shows the rank, a
 * thumbnail, the product name, the sales count and the sales amount. The list reference is held by
 * the adapter and can be swapped through refershDate. Row views are cached in a ViewHolder stored
 * as the row's tag.
 */
package com.midanor.lcs.zjlcs.ui.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brisarex.common.StringUtils;

import com.midanor.lcs.zjlcs.R;
import com.midanor.lcs.zjlcs.bean.ZjMommodListBean;
import com.midanor.lcs.zjlcs.util.ZjImageLoad;

import java.util.List;

/**
 * 商品分析列表：每行一个产品的排名、图片、名称、销量和销售额。
 */
public class ZjMommodListViewAdapter extends BaseAdapter {

    private Context context;
    private List<ZjMommodListBean> list;

    public ZjMommodListViewAdapter(Context context, List<ZjMommodListBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Shows this list from now on and redraws.
     */
    public void refershDate(List<ZjMommodListBean> list) {
        // The new list replaces the old reference rather than being copied in, so later changes
        // the caller makes to it show up on the next redraw.
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Row count follows the current list, so the list must be set before the ListView asks for
        // rows.
        return list.size();
    }

    @Override
    public ZjMommodListBean getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its five views looked up once; a recycled row takes its cached
        // holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mommod_list, parent, false);
            holder = new ViewHolder();
            holder.tv_rank = (TextView) convertView.findViewById(R.id.tv_rank);
            holder.iv_product = (ImageView) convertView.findViewById(R.id.iv_product);
            holder.tv_productname = (TextView) convertView.findViewById(R.id.tv_productname);
            holder.tv_salenum = (TextView) convertView.findViewById(R.id.tv_salenum);
            holder.tv_salemoney = (TextView) convertView.findViewById(R.id.tv_salemoney);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ZjMommodListBean bean = list.get(position);
        // Rank comes from the row position, not the bean, so the list order is the ranking:
        // position 0 shows "1", position 4 shows "5".
        holder.tv_rank.setText(String.valueOf(position + 1));
        // The thumbnail is requested on every bind, with img_default_product as the fallback, so a
        // reused row does not keep the previous product's picture.
        ZjImageLoad.getInstance().loadImage(bean.getThumb(), holder.iv_product, 0, R.drawable.img_default_product);
        // The name, count and amount are passed through StringUtils.clearNull before display; the
        // count and amount get the 销量： and 销售额：¥ labels in front.
        holder.tv_productname.setText(StringUtils.clearNull(bean.getProductname()));
        holder.tv_salenum.setText("销量：" + StringUtils.clearNull(bean.getSalenum()));
        holder.tv_salemoney.setText("销售额：¥" + StringUtils.clearNull(bean.getSalemoney()));
        return convertView;
    }

    private static class ViewHolder {
        TextView tv_rank;
        ImageView iv_product;
        TextView tv_productname;
        TextView tv_salenum;
        TextView tv_salemoney;
    }
}
