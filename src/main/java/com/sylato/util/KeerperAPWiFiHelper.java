/*
 * Repeatedly sends a fixed 16-byte UDP request to ipString on port 24216 and listens on the same
 * locally bound port for a reply whose second byte is 0x17, handing that reply to a
 * caller-supplied Handler. startWork resets both loop flags, binds the shared socket, then starts
 * one sender thread and one receiver thread that use that socket field. A matching reply or a
 * stopListen call clears both flags, and stopListen also closes and clears the socket. setmHandler
 * must be called before a reply can arrive, because the receiver posts to mHandler without
 * checking it.
 */
package com.sylato.util;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;

public class KeerperAPWiFiHelper {


    private DatagramSocket socket;
    /**
     * The Handler receives this as msg.what when a reply with command byte 23 arrives.
     */
    private static final int GET_WIFI_SUCCESS = 1111;
    public String account = "";//账号
    public String password = "";//密码
    public String ipString = "";//ip
    public int ipAddress = 0;//ip
    public boolean isSending = true;//是否发包
    public boolean isListening = true;//是否收包

    public Handler mHandler;
    //------------------------------------StartSend-----------------------------------------
    // 16-byte request packet: header 0xA8, command type 0x17
    private byte[] initSendData() {
        byte[] bytes= new byte[16];
        bytes[0]= (byte) 0xA8;
        bytes[1] = 0x17;
        return bytes;
    }

    public void setmHandler(Handler handler){
        this.mHandler=handler;
    }
    public void startRecive(){
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        while (isListening) {
                            // A fresh buffer is made for each packet because the array itself is
                            // passed on as msg.obj. It goes on as all 2024 bytes, not trimmed to
                            // the packet length, so the next receive must not overwrite it.
                            byte[] data = new byte[2024];
                            DatagramPacket p = new DatagramPacket(data, data.length);
                            try {
                                // Blocks until a datagram arrives. When stopListen closes the
                                // socket, this throws; the exception is printed, and the loop
                                // exits because isListening is already false.
                                socket.receive(p);
                                // 23 equals 0x17, the command byte the request itself carries, so
                                // a reply is recognised by echoing that byte. Any other packet is
                                // ignored and the loop keeps waiting.
                                int dataType = data[1] & 0xff;//不区分大小端
                                if (dataType == 23) {
                                    Message msg = mHandler.obtainMessage(GET_WIFI_SUCCESS);
                                    msg.obj = data;
                                    mHandler.sendMessage(msg);
                                    isSending = false;
                                    isListening = false;
                                }

                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
        ).start();
    }

    public void startSend() {
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        while (isSending) {
                            byte[] bytes = initSendData();
                            try {
                                InetAddress inetAddress = InetAddress.getByName(ipString);
                                DatagramPacket p = new DatagramPacket(bytes, bytes.length, inetAddress, 24216);
                                socket.send(p);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // The pause resends the request about once per second until a
                                // reply is seen or stopListen is called.
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
        ).start();
    }
    //------------------------------------EndSend-----------------------------------------
    public void startWork() {
        isSending=true;
        isListening=true;


        try {
            // The socket is created unbound so that address reuse can be enabled before binding.
            // The same port, 24216, is used for both sending and receiving.
            socket = new DatagramSocket(null);
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(24216));

        } catch (SocketException e) {
            e.printStackTrace();
        }
        startSend();
        startRecive();

    }

    public void stopListen(){
        isSending=false;
        isListening=false;

        if(socket!=null){
            socket.close();
            socket=null;
        }
    }


}
