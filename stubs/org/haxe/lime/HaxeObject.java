package org.haxe.lime;

/**
 * Stand-in for Lime's HaxeObject, a Haxe object that Java code calls back by function name (not
 * Lime itself). These calls stand for the Haxe side: they do nothing and return null. The example
 * and the tests override them to see the calls.
 */
public class HaxeObject
{
	public Object call2 (String function, Object arg0, Object arg1)
	{
		return null;
	}

	public Object call3 (String function, Object arg0, Object arg1, Object arg2)
	{
		return null;
	}

	public Object call4 (String function, Object arg0, Object arg1, Object arg2, Object arg3)
	{
		return null;
	}
}
