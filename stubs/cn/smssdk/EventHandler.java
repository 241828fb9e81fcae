// Stand-in for the SMS verification SDK's EventHandler: what SMSSDK tells the registered
// handlers of.
package cn.smssdk;

public abstract class EventHandler {

	public abstract void afterEvent(int event, int result, Object data);
}
