/*
 * Two server rows count as the same item, with unchanged contents, exactly when ServerVO.equals
 * holds for them.
 */
package serverlist;

import androidx.recyclerview.widget.DiffUtil;

import pw.velnerio.vpnapp.app.list.ServerVO;

public final class ServerDiffCallback extends DiffUtil.ItemCallback<ServerVO> {

    @Override
    public boolean areItemsTheSame(ServerVO oldItem, ServerVO newItem) {
        return oldItem.equals(newItem);
    }

    @Override
    public boolean areContentsTheSame(ServerVO oldItem, ServerVO newItem) {
        return oldItem.equals(newItem);
    }
}
