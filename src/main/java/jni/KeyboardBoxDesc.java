package jni;

/**
 * The engine's request for a text input box.
 */
public class KeyboardBoxDesc
{
	public int iWidth;
	public int iHeight;
	public int iOriginX;
	public int iOriginY;
	public int iKeyboardType;
	public boolean bRotate;
}
