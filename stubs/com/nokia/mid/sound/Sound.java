// Stand-in for the Nokia UI API's Sound, which no registry serves. The phone's tone player is a
// device that is not here, so nothing is heard: it only keeps whether the sound is playing.
package com.nokia.mid.sound;

public class Sound
{
	public static final int FORMAT_TONE = 1;

	private boolean playing = false;

	public Sound( byte[] data, int type )
	{
	}

	public void play( int loop )
	{
		playing = true;
	}

	public void stop()
	{
		playing = false;
	}
}
