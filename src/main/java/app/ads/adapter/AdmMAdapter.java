/*
 * Subclass of AdapterBase whose only behaviour of its own is reporting the ad type "adm_m".
 */
package app.ads.adapter;

import android.content.Context;

public class AdmMAdapter extends AdapterBase
{
	public AdmMAdapter(Context ctx, String id, String name){
		super(ctx, id, name);
	}

	@Override
	public String getAdType()
	{
		return "adm_m";
	}
}
