/*
 * Registers with the Mono runtime under the managed name "Game.PlatformAbstraction+LegoActivity,
 * Game" and forwards onCreate to a native method; __md_methods lists that one override.
 */
package com.solsatra.android;

import com.buongiorno.wrapper.SuperStartActivity;

import mono.android.IGCUserPeer;

public class LegoActivity extends SuperStartActivity implements IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\n" +
			"";
		mono.android.Runtime.register ("Game.PlatformAbstraction+LegoActivity, Game", LegoActivity.class, __md_methods);
	}


	public LegoActivity ()
	{
		super ();
		// Activation runs only for this exact class, not for a subclass.
		if (getClass () == LegoActivity.class)
			mono.android.TypeManager.Activate ("Game.PlatformAbstraction+LegoActivity, Game", "", this, new java.lang.Object[] {  });
	}


	public void onCreate (android.os.Bundle p0)
	{
		n_onCreate (p0);
	}

	private native void n_onCreate (android.os.Bundle p0);

	/**
	 * Created on the first add, and cleared but never dropped on request.
	 */
	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
