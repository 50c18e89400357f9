// Stand-in for the OEWA measurement library, an outside service (see the README).
package de.spring.mobile.oewa;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the OEWA measurement library, an outside service: it sends nothing, prints each
 * call and keeps every committed set of properties so that they can be seen.
 */
public class SpringMobileOEWA
{
	public static final List<Map<String, Object>> COMMITTED = Collections.synchronizedList(new ArrayList<Map<String, Object>>());

	public SpringMobileOEWA(String siteId, String appName, Context context)
	{
		System.out.println("SpringMobileOEWA " + siteId + " " + appName);
	}

	public void setDebug(boolean debug)
	{
		System.out.println("SpringMobileOEWA.setDebug " + debug);
	}

	public void commit(Map<String, Object> properties)
	{
		System.out.println("SpringMobileOEWA.commit " + properties);
		COMMITTED.add(properties);
	}
}
