// Stand-in for the Aliyun short-video SDK: keys and values of the native recorder settings.
package com.struct;

public class NativeStruct {
    public enum QuRecorderKey {
        AudioCodecIdKey(1);
        private final int value;
        QuRecorderKey(int value) { this.value = value; }
        public int getValue() { return value; }
    }

    public enum QuAudioCodecIdValue {
        SoftwareAAC(0), HardwareAAC(1);
        private final int value;
        QuAudioCodecIdValue(int value) { this.value = value; }
        public int getValue() { return value; }
    }
}
