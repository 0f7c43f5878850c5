/*
 * Plays a WAV file's audio on a background AsyncTask and lets a caller start, stop and pick a
 * start point. start() takes the stored fractional position and hands it to a fresh PlaybackTask.
 * That task opens the file through WavFileReader, seeks, then copies chunks into AudioPlayer until
 * end of data or cancellation. The task's completion callbacks release the player and file and
 * reset the shared position and isStart flags on the outer PCMPlayer.
 */
package com.obnovio.sdk.utils.audioplayer;

import android.os.AsyncTask;

import java.io.IOException;

public class PCMPlayer {
    public boolean isStart = false;
    public boolean isStopping = false;
    /**
     * Fraction of the audio data length used by the next start(); stop(), cancellation and natural
     * completion all reset it to 0.
     */
    public float position;
    public String filePath;
    public PlaybackTask playerTask;

    public PCMPlayer(String filePath) {
        this.filePath = filePath;
    }

    public boolean isPlay(){
        return isStart;
    }

    public boolean isStopping() {
        return isStopping;
    }

    // Sets the start position as a fraction of the audio data
    public void seekTo(float position) {
        this.position = position;
    }

    // start playback
    public void start() {
        isStart = true;
        // Any running task is cancelled first so two tasks never read and play at the same time.
        if(playerTask != null){
            playerTask.cancel(true);
            playerTask = null;
        }
        playerTask = new PlaybackTask();
        // The position becomes the task's single Float argument, read as p[0] in doInBackground.
        playerTask.execute(position);
    }

    // stop playback
    public void stop() {
        position = 0;
        if(playerTask != null){
            playerTask.cancel(true);
            playerTask = null;
        }
        isStart = false;
    }

    // Read data from file and send to speaker
    public class PlaybackTask extends AsyncTask<Float, Integer, Integer> {
        public AudioPlayer audioPlayer = new AudioPlayer();
        public WavFileReader wavReader = new WavFileReader();
        public boolean playing = true;

        @Override
        public Integer doInBackground(Float... p) {

            float filePos = p[0];


            try {
                // A failed open is only printed; the player is still started and the read loop
                // proceeds.
                wavReader.openFile(filePath);
            } catch (IOException e) {
                e.printStackTrace();
            }

            audioPlayer.startPlayer();

            // If user dragging progress bar, our new position will be greater then 0. start from there
            if (filePos > 0 && wavReader.getmWavFileHeader() != null) {
                wavReader.seek((int) (wavReader.getmWavFileHeader().mSubChunk2Size * filePos));
            }

            // Each read asks for twice the player's buffer size.
            int buffersize = audioPlayer.getBufferSize() * 2;
            byte[] buffer = new byte[buffersize];

            // Do until cancelled by user
            while (!isCancelled() && playing) {

                // read audio data
                int len = wavReader.readData(buffer, 0, buffersize);

                // check end of file. if so take out of loop.
                if (len <= 0) {
                    break;
                }

                // play sound
                if (playing) {
                    audioPlayer.play(buffer, 0, len);
                }
            }
            return null;
        }

        @Override
        public void onCancelled() {
            // AsyncTask runs this after doInBackground returns following a cancel. It does not
            // touch isStart; stop() clears that itself.
            playing = false;
            position = 0;
            if (audioPlayer != null) {
                audioPlayer.stopPlayer();
                audioPlayer = null;
            }
            try {
                wavReader.closeFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            super.onCancelled();
        }

        @Override
        public void onPostExecute(Integer integer) {
            playing = false;
            // Only a natural finish clears isStart here, so isPlay() then reports false.
            isStart = false;
            position = 0;
            if (audioPlayer != null) {
                audioPlayer.stopPlayer();
                audioPlayer = null;
            }
            try {
                wavReader.closeFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            super.onPostExecute(integer);
        }
    }
}
