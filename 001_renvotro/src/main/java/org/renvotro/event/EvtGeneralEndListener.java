package org.renvotro.event;

import java.util.EventListener;

/***************************************************************************************
 * Receives EvtGeneralEndEvent notifications.
 ***************************************************************************************/
public interface EvtGeneralEndListener extends EventListener
{
	/**************************************************************************************
	 * @param geEvent the event, whose source has ended
	 *************************************************************************************/
	public void generalEnd(EvtGeneralEndEvent geEvent);
}
