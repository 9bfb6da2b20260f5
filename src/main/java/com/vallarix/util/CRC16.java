package com.vallarix.util;

/**
 * CRC-16/CCITT (polynomial 0x1021, initial value 0xFFFF) over the bytes of a sound-wave message.
 */
public class CRC16
{
    private static int crc(byte[] data, int len)
    {
        int crc = 0xFFFF;
        for (int i = 0; i < len; i++)
        {
            crc ^= (data[i] & 0xFF) << 8;
            for (int j = 0; j < 8; j++)
            {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
        }
        return crc & 0xFFFF;
    }

    public static int encode(byte[] data)
    {
        return crc(data, data.length);
    }

    /**
     * Checks a received message whose last two bytes are its CRC, high byte first.
     */
    public static boolean decode(byte[] data)
    {
        if (data == null || data.length < 2)
        {
            return false;
        }
        int len = data.length - 2;
        int received = ((data[len] & 0xFF) << 8) | (data[len + 1] & 0xFF);
        return crc(data, len) == received;
    }
}
