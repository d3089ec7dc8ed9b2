/*
 * A plain message holding an event type, one of the constants below, and a data object.
 * MainActivity.AddTextEvent queues it, for example when the edit field closes with an empty string
 * as data.
 */
package jni;

	public class TextEvent 
	{		
		public int m_iEventType;
		public Object m_kData; // 추가정보 
	
		public static final int EVENT_EDITVIEW_SHOW = 1;
		public static final int EVENT_EDITVIEW_ADDED = 2;
		public static final int EVENT_EDITVIEW_CLOSE = 3;
		public static final int EVENT_HUB_GUEST_PLAY = 5;
		public static final int EVENT_EDITVIEW_HEIGHT = 6;
		
		public static final int EVENT_APPSTORE_COMPLETE = 10;
		public static final int EVENT_APPSTORE_CANCEL = 11;
		public static final int EVENT_APPSTORE_ERROR = 12;
		
		public TextEvent(final int eventType, final Object data)
		{
			m_iEventType = eventType;
			m_kData = data;
		}
	}
