/*
 * Holds the views of one row in the server list and looks them up once, when the row view is
 * created. The constructor stores the display options and callbacks, attaches click and long-click
 * listeners that receive this holder, and loads the ping-quality drawables and a tinted lock icon
 * from the row's context. The static spans and the joiner are built once at class load and shared
 * by all rows. The server field starts as null.
 */
package pw.velnerio.vpnapp.app.list;

import com.google.common.base.Joiner;

import selection.ServerSelector;

import app.callbacks.ServerClickListener;

import androidx.core.content.ContextCompat;

import serverlist.ServerLongClickListener;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import pw.velnerio.vpnapp.R;


/**
 * Displays information about a single VPN server in the server list and passes clicks on it to the given callbacks.
 */
public final class ServerViewHolder extends RecyclerView.ViewHolder {
	
	/**
	 * Coloured circle and dot markers, parsed from HTML once and shared by all rows. Flag 0
	 * selects the legacy parsing mode of Html.fromHtml.
	 */
	public static final Spanned redCircle = Html.fromHtml("<font color=\"#DD1111\"><b>○</b></font>", 0);
	public static final Spanned greenDot = Html.fromHtml("<font color=\"#11AA11\">●</font>", 0);
	public static final Spanned greenCircle = Html.fromHtml("<font color=\"#11AA11\">○</font>", 0);
	public static final Spanned yellowDot = Html.fromHtml("<font color=\"#FFC711\">●</font>", 0);
	public static final Spanned whiteCircle = Html.fromHtml("<font color=\"#FAFAFA\">○</font>", 0);
	/**
	 * Joins the row's detail lines with newlines, skipping null lines. Built in the static block below.
	 */
	public static final Joiner newlineJoiner;
	/**
	 * Callbacks for a plain click and a long click on the row. The listeners attached in the
	 * constructor get this holder, so they can reach these selectors and the current server.
	 */
	public final ServerSelector onItemClick;
	public final ServerSelector onItemLongClick;
	/**
	 * Display toggles, stored exactly as given. The constructor takes them in a different order
	 * (ping time, country, load, address) from the order of these fields, so callers must match
	 * the parameter order.
	 */
	public final boolean showAddress;
	public final boolean showPingTime;
	public final boolean showCountry;
	public final boolean showLoad;
	public final TextView titleView;
	public final TextView subtitleView;
	public final ImageView statusIcon;
	public final ImageView flagIcon;
	public final TextView pingView;
	public final Context context;
	/**
	 * Drawables for good, weak and bad ping, loaded once per holder so binding a row needs no
	 * resource lookup. ContextCompat.getDrawable can return null.
	 */
	public final Drawable pingIconGood;
	public final Drawable pingIconWeak;
	public final Drawable pingIconBad;
	public final Drawable lockIcon;
	public ServerVO server;
	
	static {
		newlineJoiner = Joiner.on('\n').skipNulls();
	}
	
	public ServerViewHolder(View parent, boolean showPingTime, boolean showCountry, boolean showLoad, boolean showAddress, ServerSelector
			onItemClick, ServerSelector onItemLongClick) {
		super(parent);
		this.onItemClick = onItemClick;
		this.onItemLongClick = onItemLongClick;
		this.showAddress = showAddress;
		this.showPingTime = showPingTime;
		this.showCountry = showCountry;
		this.showLoad = showLoad;
		
		// The listeners are attached to the row's root view, so a tap anywhere in the row triggers
		// them.
		parent.setOnClickListener(new ServerClickListener(1, this));
		parent.setOnLongClickListener(new ServerLongClickListener(this));
		this.titleView = parent.findViewById(R.id.server_name);
		this.subtitleView = parent.findViewById(R.id.server_location);
		this.statusIcon = parent.findViewById(R.id.server_status);
		this.flagIcon = parent.findViewById(R.id.server_flag);
		this.pingView = parent.findViewById(R.id.server_ping);
		Context context = parent.getContext();
		
		this.context = context;
		this.pingIconGood = ContextCompat.getDrawable(context, R.drawable.ic_ping_green);
		this.pingIconWeak = ContextCompat.getDrawable(context, R.drawable.ic_ping_yellow);
		this.pingIconBad = ContextCompat.getDrawable(context, R.drawable.ic_ping_red);
		this.lockIcon = ContextCompat.getDrawable(context, R.drawable.ic_lock_black_24dp);
		// getDrawable may return null, so the tint is applied only when the icon loaded. MULTIPLY
		// mode multiplies the icon's pixels by the fixed colour.
		if (this.lockIcon != null) {
			this.lockIcon.setColorFilter(-572714735, PorterDuff.Mode.MULTIPLY);
		}
		
	}
	
}
