/*
 * Records from the microphone while a button is held, shows a live level bar, then shows a peak
 * frequency and lets the user replay a randomly chosen sound from 81 raw resources. On press, a
 * worker thread reads 16-bit mono PCM in a loop, updates the bar and sums each second's levels
 * into listVolume. On release, isRecording is cleared and the thread is joined. The held time in
 * whole seconds then sets how many times replay plays the chosen sound. Before each play, replay
 * sets the music stream volume from the level stored for that second.
 */
package com.galtalio.catsimulator.catsounds.fragment;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galtalio.catsimulator.catsounds.R;
import com.galtalio.catsimulator.catsounds.customfont.EasyFonts;
import com.galtalio.catsimulator.catsounds.models.DogSay;

import java.util.ArrayList;
import java.util.Random;

import org.jtransforms.fft.DoubleFFT_1D;

public class TranslateFragment extends Fragment {

    private boolean isRecording = false;
    /**
     * Sample rate for the recorder and for the bin-to-hertz conversion in the worker's finally
     * block.
     */
    private final int SAMPLE_RATE = 44100;
    /**
     * FFT length; magnitude has half as many entries, one per frequency bin.
     */
    private final int FRAMES_PER_BUFFER = 1024;
    /**
     * Smallest buffer size the platform accepts for these settings. It sizes both the AudioRecord
     * and the level buffer read in each loop pass.
     */
    private int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE,
            AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);

    private AudioRecord audioRecord;
    private DoubleFFT_1D fft;
    private short[] sampleShortBuffer;
    private double[] sampleDoubleBuffer;
    /**
     * 1024 / 2 = 512 entries, one for each real and imaginary pair that realForward packs into a
     * 1024-long array.
     */
    private double[] magnitude = new double[FRAMES_PER_BUFFER / 2];
    private Thread recordingThread;
    /**
     * Peak magnitude so far and the bin where it was found; maxValue is reset at each new
     * recording.
     */
    private int maxValue = 0, maxIndex = 0;
    private int frequency = 0;
    private Chronometer chrono;
    private TextView txtTranslateDogs,txtFragmentTrans;
    private short[] buffer;
    /**
     * time stays 0 in this class, so the chronometer base is the moment of the press; timeRecord
     * is the held duration in whole seconds.
     */
    private long time = 0, timeRecord = 0;
    private ProgressBar pB;
    private ImageView imgBack;
    private ImageButton btnReplay;
    private boolean enableReplay;
    ArrayList<DogSay> dogSays;
    int id,soundId;
    Random random;
    /**
     * soundIndex is picked at each press and read by replay.
     */
    private int soundIndex,volume;
    float volume1;
    /**
     * numSecond is the 1-based end of the one-second window whose levels are being summed.
     */
    int numSecond = 1, playCount=0;
    /**
     * One summed level per completed second of the latest recording; a new list is made at each
     * press.
     */
    ArrayList<Long> listVolume;
    AssetFileDescriptor afd = null;

    public TranslateFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_translate, container, false);

        // Builds the sound list before any listener can index into it.
        initListSound();

        buffer = new short[bufferSize];
        // Created once per view. Each press starts it and each release stops it; it is released
        // only in onDestroy.
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);

        final TextView rec = (TextView) view.findViewById(R.id.recText);
        final TextView freq = (TextView) view.findViewById(R.id.freq);

        pB = (ProgressBar) view.findViewById(R.id.volume);
        pB.setVisibility(View.INVISIBLE);

        chrono = (Chronometer) view.findViewById(R.id.chrono);
        ImageButton statusBtn = (ImageButton) view.findViewById(R.id.status);

        txtTranslateDogs = (TextView) view.findViewById(R.id.text_fragment_translte);
        txtTranslateDogs.setText("TRANSLATE FOR CAT");
        txtTranslateDogs.setTypeface(EasyFonts.robotoThin(getActivity()));

        txtFragmentTrans = (TextView) view.findViewById(R.id.txt_fragment_translate);
        txtFragmentTrans.setText(R.string.text_translate);
        txtFragmentTrans.setTypeface(EasyFonts.robotoThin(getActivity()));

        imgBack = (ImageView) view.findViewById(R.id.img_back_translate);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.fr_chose, new MenuFragment(),"MenuFragment");
                ft.commit();
            }
        });

        random = new Random();

        btnReplay = (ImageButton) view.findViewById(R.id.btn_replay);
        // Stays disabled until a release after a hold of at least one second.
        btnReplay.setEnabled(false);
        btnReplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final DogSay dogSay = dogSays.get(soundIndex);
                // Plays = recorded seconds / the sound's time, truncated; timeRecord 5 with a time
                // of 2 gives 2.5, so 2 plays.
                final int count = (int) (timeRecord/dogSay.getTime());
                AudioManager amanager=(AudioManager)getActivity().getSystemService(Context.AUDIO_SERVICE);
                amanager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                // The first second's summed level divided by 800 gives a stream volume index; a
                // sum of 4000 gives 5.
                volume = (int) (listVolume.get(0)/800);

                amanager.setStreamVolume(AudioManager.STREAM_MUSIC,volume, 0);
                final MediaPlayer player = MediaPlayer.create(getActivity(),dogSay.getIdRaw());
                player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // playCount counts plays started; the completion listener replays until it reaches
                // count, play n using listVolume.get(n - 1), then releases the player.
                playCount=1;

                player.start();
                // replay the sound once per recorded second, each with that second's volume
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        if(playCount < count){
                            playCount++;
                            // Rewinds and restarts the same player, so one player serves every
                            // play until it is released.
                            mediaPlayer.seekTo(0);
                            AudioManager amanager=(AudioManager)getActivity().getSystemService(Context.AUDIO_SERVICE);
                            amanager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                            volume = (int) (listVolume.get(playCount - 1)/800);
                            amanager.setStreamVolume(AudioManager.STREAM_MUSIC,volume, 0);
                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                            mediaPlayer.start();
                        } else {
                            mediaPlayer.release();
                        }
                    }


                });

            }
        });

        // Acts on raw press and release so recording lasts as long as the button is held; other
        // actions do nothing but are still consumed by returning true.
        statusBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        // The sound for the next replay is picked at press time.
                        soundIndex = random.nextInt(dogSays.size());
                        pB.setVisibility(View.VISIBLE);
                        numSecond = 1;
                        // A one-element array lets the anonymous Runnable change the sum, since it
                        // can only capture effectively final locals.
                        final long[] sumVolume = {0};
                        listVolume = new ArrayList<>();

                        rec.setText("Recording...");
                        // With time at 0 the base is now, so the elapsed time since base is the
                        // hold duration.
                        chrono.setBase(SystemClock.elapsedRealtime() + time);
                        chrono.start();

                        // Starts a new worker only when no recording is running.
                        if (!isRecording) {
                            fft = new DoubleFFT_1D(FRAMES_PER_BUFFER);
                            sampleShortBuffer = new short[FRAMES_PER_BUFFER];
                            sampleDoubleBuffer = new double[FRAMES_PER_BUFFER];
                            maxValue = 0;
                            freq.setText("");
                            isRecording = true;

                            audioRecord.startRecording();
                            recordingThread = new Thread(new Runnable() {
                                double amplitude;
                                long timeTemp = 0;

                                @Override
                                public void run() {

                                    try {
                                        // The FFT input is this single block, read before the
                                        // loop; the loop reads level data into buffer and does not
                                        // change sampleDoubleBuffer.
                                        audioRecord.read(sampleShortBuffer, 0, FRAMES_PER_BUFFER);
                                        convertToDouble(sampleShortBuffer, sampleDoubleBuffer);
                                        // realForward overwrites the array in place with packed
                                        // real and imaginary parts, the pair for bin i at 2i and
                                        // 2i+1.
                                        fft.realForward(sampleDoubleBuffer);

                                        while (isRecording) {
                                            double sum = 0;

                                            // Blocks until data is read; a negative return is an
                                            // error code, so the sum loop and the level update are
                                            // both skipped.
                                            int readSize = audioRecord.read(buffer, 0, buffer.length);
                                            for (int i = 0; i < readSize; i++) {
                                                // Each product is computed as an int; at most 32768
                                                // squared, 2^30, it fits before it is added to the
                                                // double sum.
                                                sum += buffer[i] * buffer[i];
                                            }
                                            if (readSize > 0) {
                                                // Mean square of the read samples; its square root
                                                // is the RMS level, so samples that are all of
                                                // magnitude 1000 give 1000.
                                                amplitude = sum / readSize;
                                                pB.setProgress((int) Math.sqrt(amplitude));
                                                Log.d("test9", "progress : " + (int) Math.sqrt(amplitude));

                                                // Whole seconds since the press, measured from the
                                                // chronometer base.
                                                timeTemp = ((SystemClock.elapsedRealtime() - chrono.getBase()) / 1000);

                                                // accumulate the volume of the current second, store it once the second is over
                                                if (timeTemp < numSecond) {
                                                    sumVolume[0] = sumVolume[0] + (long) (Math.sqrt(amplitude));

                                                } else {
                                                    numSecond++;
                                                    // The read that crosses the boundary only closes the
                                                    // second. The stored value is a sum of per-read RMS
                                                    // levels, so it grows with the number of reads that
                                                    // fit in a second.
                                                    listVolume.add(sumVolume[0]);
                                                    sumVolume[0] = 0;

                                                }

                                            }

                                            // Runs to 1024/2 - 1 = 511, so bins 0 to 510 are
                                            // filled and the last entry keeps its earlier value.
                                            for (int i = 0; i < sampleDoubleBuffer.length / 2 - 1; i++) {
                                                magnitude[i] = sampleDoubleBuffer[2 * i] * sampleDoubleBuffer[2 * i] + sampleDoubleBuffer[2 * i + 1] * sampleDoubleBuffer[2 * i + 1];
                                                magnitude[i] = Math.sqrt(magnitude[i]);
                                            }

                                            for (int i = 0; i < sampleDoubleBuffer.length / 2 - 1; i++) {
                                                // Compares against the int-truncated peak, so a bin
                                                // replaces it only when its magnitude is above that
                                                // whole number.
                                                if (magnitude[i] > maxValue) {
                                                    maxValue = (int) magnitude[i];

                                                    maxIndex = i;
                                                }
                                            }

                                        }

                                    } finally {
                                        // Runs in finally, so it is set whenever the loop exits.
                                        // Each bin is 44100/1024, about 43 Hz, so index 10 gives
                                        // 430 Hz.
                                        frequency = SAMPLE_RATE * maxIndex / FRAMES_PER_BUFFER;
                                        // Clears the level bar once the loop has ended.
                                        pB.setProgress(0);

                                    }

                                }


                            });
                            recordingThread.start();
                        }

                        break;
                    case MotionEvent.ACTION_UP:
                        pB.setVisibility(View.INVISIBLE);
                        numSecond = 1;
                        chrono.stop();
                        // A hold shorter than one second gives 0: the recording stops, but
                        // nothing is shown and replay stays off, as no second was stored.
                        timeRecord = ((SystemClock.elapsedRealtime() - chrono.getBase()) / 1000);

                        btnReplay.setEnabled(timeRecord > 0);
                        if(audioRecord != null){
                            // Clearing the flag ends the worker loop. join then waits for it, so
                            // frequency, set in the worker's finally block, is ready before it is
                            // shown.
                            isRecording = false;
                            try {
                                recordingThread.join();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            recordingThread = null;
                            // The recorder is stopped only after the worker has stopped reading
                            // from it.
                            audioRecord.stop();
                            if(timeRecord > 0){
                                // Recolors the status text once a result is shown.
                                rec.setTextColor(Color.parseColor("#ff00ff01"));
                                freq.setText(frequency + " Hz");
                                freq.setTypeface(EasyFonts.robotoThin(getActivity()));
                            }
                        }
                        rec.setText("Hold to record");
                        break;
                }
                return true;
            }
        });
        return view;
    }

    // the sounds are consecutive raw resources starting at d000
    private void initListSound() {
        dogSays = new ArrayList<>();
        dogSays.add(new DogSay(R.raw.d000, 1f));
        id = dogSays.get(0).getIdRaw();
        // i runs 1 to 80, giving 81 entries. Each id is taken as d000's id plus its offset, and
        // every entry is given 1f.
        for(int i =1;i<81;i++){
            dogSays.add(new DogSay(id + i, 1f));
        }
    }

    private void convertToDouble(short[] input, double[] output) {
        // Maps 16-bit samples into [-1, 1): -32768 gives -1.0 and 16384 gives 0.5.
        final double scale = 1.0 / 32768.0;
        for (int i = 0; i < input.length; i++) {
            output[i] = input[i] * scale;
        }
    }

    @Override
    public void onDestroy() {
        // Frees the recorder created in onCreateView.
        audioRecord.release();
        super.onDestroy();
    }


}
