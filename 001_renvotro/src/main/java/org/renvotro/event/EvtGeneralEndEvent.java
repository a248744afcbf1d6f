package org.renvotro.event;

import java.util.EventObject;

/***************************************************************************************
 * Tells listeners that its source has ended.
 ***************************************************************************************/
public class EvtGeneralEndEvent extends EventObject
{
	private static final long serialVersionUID = 1L;

	/**************************************************************************************
	 * @param oSource the object that has ended
	 *************************************************************************************/
	public EvtGeneralEndEvent(Object oSource)
	{
		super(oSource);
	}
}
