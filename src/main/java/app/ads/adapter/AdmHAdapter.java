/*
 * Subclass of AdapterBase whose only behaviour of its own is reporting the ad type "adm_h".
 */
package app.ads.adapter;

import android.content.Context;

public class AdmHAdapter extends AdapterBase
{
	public AdmHAdapter(Context ctx, String id, String name){
		super(ctx, id, name);
	}

	@Override
	public String getAdType()
	{
		return "adm_h";
	}
}
