// Stand-in for the native LAME wrapper of the MP3 recorder library: the same static calls, done in
// Java by jump3r (de.sciss:jump3r, a Java port of LAME), wired without javax.sound so it runs on
// Android as well as on the JVM. One encoder at a time, like the native one.
package com.czt.mp3recorder.util;

import de.sciss.jump3r.mp3.BitStream;
import de.sciss.jump3r.mp3.GainAnalysis;
import de.sciss.jump3r.mp3.GetAudio;
import de.sciss.jump3r.mp3.ID3Tag;
import de.sciss.jump3r.mp3.Lame;
import de.sciss.jump3r.mp3.LameGlobalFlags;
import de.sciss.jump3r.mp3.MPEGMode;
import de.sciss.jump3r.mp3.Parse;
import de.sciss.jump3r.mp3.Presets;
import de.sciss.jump3r.mp3.Quantize;
import de.sciss.jump3r.mp3.QuantizePVT;
import de.sciss.jump3r.mp3.Reservoir;
import de.sciss.jump3r.mp3.Takehiro;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mp3.VbrMode;
import de.sciss.jump3r.mp3.Version;
import de.sciss.jump3r.mpg.Common;
import de.sciss.jump3r.mpg.Interface;
import de.sciss.jump3r.mpg.MPGLib;

public class LameUtil {

    private static Lame lame;
    private static LameGlobalFlags gfp;

    /**
     * 初始化编码器
     *
     * @param inSampleRate  输入采样率 (Hz)
     * @param outChannel    声道数
     * @param outSampleRate 输出采样率 (Hz)
     * @param outBitrate    比特率 (kbps)
     * @param quality       0(最好)~9(最快)
     */
    public static synchronized void init(int inSampleRate, int outChannel, int outSampleRate, int outBitrate, int quality) {
        close();
        Lame l = new Lame();
        GainAnalysis ga = new GainAnalysis();
        BitStream bs = new BitStream();
        Presets p = new Presets();
        QuantizePVT qupvt = new QuantizePVT();
        Quantize qu = new Quantize();
        VBRTag vbr = new VBRTag();
        Version ver = new Version();
        ID3Tag id3 = new ID3Tag();
        Reservoir rv = new Reservoir();
        Takehiro tak = new Takehiro();
        Parse parse = new Parse();
        MPGLib mpg = new MPGLib();
        Interface intf = new Interface();
        Common common = new Common();
        l.setModules(ga, bs, p, qupvt, qu, vbr, ver, id3, mpg);
        bs.setModules(ga, mpg, ver, vbr);
        id3.setModules(bs, ver);
        p.setModules(l);
        qu.setModules(bs, rv, qupvt, tak);
        qupvt.setModules(tak, rv, l.enc.psy);
        rv.setModules(bs);
        tak.setModules(qupvt);
        vbr.setModules(l, bs, ver);
        new GetAudio().setModules(parse, mpg);
        parse.setModules(ver, id3, p);
        mpg.setModules(intf, common);
        intf.setModules(vbr, common);

        LameGlobalFlags flags = l.lame_init();
        flags.num_channels = outChannel;
        flags.in_samplerate = inSampleRate;
        flags.out_samplerate = outSampleRate;
        flags.mode = outChannel == 1 ? MPEGMode.MONO : MPEGMode.JOINT_STEREO;
        flags.VBR = VbrMode.vbr_off;
        flags.brate = outBitrate;
        flags.quality = quality;
        id3.id3tag_init(flags);
        flags.write_id3tag_automatic = false;
        flags.findReplayGain = false;
        if (l.lame_init_params(flags) < 0) {
            throw new IllegalArgumentException("lame init failed");
        }
        lame = l;
        gfp = flags;
    }

    /**
     * 编码 16 位 PCM
     *
     * @return 写入 mp3buf 的字节数
     */
    public static synchronized int encode(short[] bufferLeft, short[] bufferRight, int samples, byte[] mp3buf) {
        if (lame == null) {
            return -1;
        }
        int[] left = new int[samples];
        int[] right = new int[samples];
        for (int i = 0; i < samples; i++) {
            // jump3r takes full-scale ints: a 16-bit sample sits in the top half
            left[i] = bufferLeft[i] << 16;
            right[i] = bufferRight[i] << 16;
        }
        return lame.lame_encode_buffer_int(gfp, left, right, samples, mp3buf, 0, mp3buf.length);
    }

    /**
     * 写出编码器中剩余的数据
     */
    public static synchronized int flush(byte[] mp3buf) {
        if (lame == null) {
            return -1;
        }
        return lame.lame_encode_flush(gfp, mp3buf, 0, mp3buf.length);
    }

    public static synchronized void close() {
        if (lame != null) {
            lame.lame_close(gfp);
            lame = null;
            gfp = null;
        }
    }
}
