package jni;

/**
 * The engine's request for a progress indicator: centred, or else at the bottom right.
 */
public class ProgressDesc
{
	public boolean bCenter;
}
