/*
 * Declares an empty activity subclass, so every behaviour comes from UnityPlayerNativeActivity.
 */
package tw.com.solnerex.sd;

public class UnityPlayerActivity extends UnityPlayerNativeActivity
{
}
