package com.sylato.util;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.my.IOTC.UBICAPIs;
import com.tutk.IOTC.LanSearchResult;
import com.tutk.IOTC.Packet;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.SocketException;

/**
 * @title UDP搜索摄像头
 */
public class DeviceSerachHelper {
	public final static int HANDLER_MESSAGE_RECEIVE_MSG  = 17;
	public final static int HANDLER_MESSAGE_BIND_ERROR  = 18;
	public final static int HANDLER_MESSAGE_NETWORKERROR_MSG  = 19;

	public  Handler mHandler;
	public  Boolean IsThreadDisable = false;	
	public int port;
	public DeviceSerachHelper(int port){
		this.port = port;
	}
	/**
	 * The search request is 4 bytes: 0x1234 little-endian in bytes 0–1, 58 in byte 2, and 0 in
	 * byte 3. A reply must start with 0x1234 and carry 187 in byte 2.
	 */
	public static class sUdpMesgType
	{
		static int TYPE_APP_SEARCH_DEVICE = 58;
		short 	data_len ;			/* 数据长度 */
		byte	start_byte ;		/* 帧起始标志字节 */
		byte	type ;				/* 类型标志 */
		int		TYPE_APP_SEARCH_DEVICE_OK = 187;
		public static byte[] SearchData(){
			byte[] dest = new byte[4];
			System.arraycopy( Packet.shortToByteArray_Little((short)0x1234), 0, dest, 0, 2);
			dest[2] = (byte)TYPE_APP_SEARCH_DEVICE;
			return dest;
		}
	}

	public void setCallBackAndStartListenSearch(Handler uihandler){
		this.mHandler = uihandler;
		StartListen();
		StartSearch();
	}

	/**
	 * The listener is restarted only when its socket is gone, but a search is sent on every call.
	 */
	public void Research(){
		if(datagramSocket == null){
			StopListen();
			StartListen();
		}
		StartSearch();
	}

	InetAddress mInetAddress;
	DatagramSocket datagramSocket = null;
	public void StartListen(){
		new Thread(new Runnable(){		
			@Override
			public void run() {
				byte[] message = new byte[1024];
				try {
					// Set up a new datagram socket to accept incoming messages on
					try{
						// If the requested port cannot be bound, port is set to 24220 and the
						// socket binds 24224 instead. The handler is then told of a network error.
						// The answers come to the port of the setting "lan.search.reply.port" when set.
						datagramSocket = new DatagramSocket(Integer.getInteger("lan.search.reply.port", port));
						IsThreadDisable = false;
						Log.e("port","port="+port);
						}
						catch (Exception e)
						{
							// fall back to an alternate port
							port = 24220;
							datagramSocket = new DatagramSocket(port+4);
							Log.e("port","111eeeeport="+port+e.getLocalizedMessage());
							mHandler.sendEmptyMessage(HANDLER_MESSAGE_NETWORKERROR_MSG);
						}
					datagramSocket.setBroadcast(true);
					// Create a packet to receive data into the buffer //
					DatagramPacket datagramPacket = new DatagramPacket(message, message.length);
					// Loop until disabled, waiting to receive packets
					Log.v("test","准备接收数据.....1..");
					while (IsThreadDisable == false){
						Log.v("test","准备接收数据....111.2..");											
						// This blocks until a datagram arrives. Closing the socket in StopListen
						// makes it throw SocketException, which ends the loop and posts a
						// network-error message.
						datagramSocket.receive(datagramPacket);
						byte[] messageback = datagramPacket.getData();
						Log.v("test","准备接收数据.....2..");
						int type = Packet.byteArrayToShort_Little(messageback, 0);
						if( type != 0x1234 ) continue;	
						Log.v("test","准备接收数据....3..."+"data[0]="+messageback[0]);
						// The byte is masked with 0xFF because 187 is out of the signed byte
						// range.
						if (mHandler!=null && (messageback[2]&0xFF) == 187)
						{					
							Message msg = new Message();
							msg.what=HANDLER_MESSAGE_RECEIVE_MSG;
							LanSearchResult mLanSearchResult = new LanSearchResult(messageback);
							msg.obj = mLanSearchResult; // 搜索结果
							mHandler.sendMessage(msg); 
						}
					}
				} catch (SocketException e) {
					Log.e("port","2222eeeeport="+port+e.getLocalizedMessage());
					if(mHandler != null)
						mHandler.sendEmptyMessage(HANDLER_MESSAGE_NETWORKERROR_MSG);
				} catch (Exception e) {
					e.printStackTrace();
					IsThreadDisable = true;
					Log.e("port","333eeeeport="+port+e.getLocalizedMessage());
					if(mHandler != null)
						mHandler.sendEmptyMessage(HANDLER_MESSAGE_BIND_ERROR);
				}
				finally
				{
					if (datagramSocket != null)
					{
						datagramSocket.close();
						datagramSocket = null;
					}
				}
			}}).start();
	}

	public void StopListen(){
		IsThreadDisable = true;
		if (datagramSocket != null)		{
			datagramSocket.close();
			datagramSocket = null;
		}
	}

	private MulticastSocket ms;

	public void StartSearch(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ms =  new MulticastSocket();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				try {
					ms.setTimeToLive(60);
					byte[] mesg = sUdpMesgType.SearchData();
					InetAddress sendaddr = InetAddress.getByName(UBICAPIs.searchAddress());
					System.out.println(sendaddr.isMulticastAddress());
					// The request goes to the limited broadcast address on port 24218 (settings
					// lan.search.addr / lan.search.port, see UBICAPIs). Because UDP
					// may drop datagrams, it is sent three times, 500 ms apart.
					DatagramPacket dataPacket = new DatagramPacket( mesg,mesg.length, sendaddr, UBICAPIs.searchPort());

					//发送广播3次
					Log.v("test","发送广播数据..............");
					ms.send(dataPacket);
					Thread.sleep(500);
					ms.send(dataPacket);
					Thread.sleep(500);
					ms.send(dataPacket);
					ms.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}}).start();
	}
}
