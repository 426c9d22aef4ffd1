package com.example.Command.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.Command.R;
import com.example.Command.bean.Command;
import com.example.Command.util.PathUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 指令列表：图标和名称。图标按 drawable 名称先在指令资源包、再在程序中查找，找不到时不显示。
 */
public class CommandAdapter extends BaseAdapter {
    private final Context context;
    private final LayoutInflater inflater;
    private final List<Command> commands = new ArrayList<>();

    public CommandAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * 复制一份显示，只取其中的 Command
     */
    public <T> void setData(List<T> data) {
        commands.clear();
        if (data != null) {
            for (T item : data) {
                if (item instanceof Command) {
                    commands.add((Command) item);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return commands.size();
    }

    @Override
    public Object getItem(int position) {
        return commands.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.cmd_item_command, parent, false);
            holder = new ViewHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.cmd_iv_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.cmd_tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Command command = commands.get(position);
        holder.nameView.setText(command.getName());
        setIcon(holder.iconView, command.getIcon());
        return convertView;
    }

    private void setIcon(ImageView view, String icon) {
        if (TextUtils.isEmpty(icon)) {
            view.setVisibility(View.INVISIBLE);
            return;
        }
        Context res = PathUtil.getInstance().getContext(context);
        int id = res.getResources().getIdentifier(icon, "drawable", res.getPackageName());
        if (id != 0) {
            view.setImageDrawable(res.getResources().getDrawable(id));
            view.setVisibility(View.VISIBLE);
            return;
        }
        id = context.getResources().getIdentifier(icon, "drawable", context.getPackageName());
        if (id != 0) {
            view.setImageResource(id);
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.INVISIBLE);
        }
    }

    static class ViewHolder {
        ImageView iconView;
        TextView nameView;
    }
}
