/*
 * Holds the parameter key names shared by Bundles and requests, the server base address, and the
 * ProtocolId enum. Each ProtocolId pairs a numeric id, the code API passes to Network.get, and a
 * description.
 */
package velrovan.com.mall.network;

public class APIConstants {
	public static final String REQ_TYPE = "JSON";
	//Application 	
	public static final String appAutoLoginFlag = "appAutoLoginFlag";
	public static final String alramYn = "alramYn";
	public static final String marketingYn = "marketingYn";
	public static final String memberId = "memberId";
	
	//Order
	public static final String orderCode = "orderCode";
	
	//Server Address	
	public static String SERVER_BASE_URL = "m.mall.example"; 
	/**
	 * Computed once when the class loads, so reassigning SERVER_BASE_URL afterwards leaves this at
	 * "m.mall.example/mobile/".
	 */
	public static final String BASE_API_URL = SERVER_BASE_URL+"/mobile/";
	
	public static enum ProtocolId {

		setAppSetting(500, "appSetting.do", "앱 세팅"),
		verifyOrderInfo(501, "verifyOrder.do", "결제 인증 요청");
		
		private int m_nId;
		private String m_strCode;
		private String m_strDesc;
		
		/**
		 * The id is only stored and exposed through getId and toString.
		 */
		ProtocolId(int nId, String strCode, String desc) {
			m_nId = nId;
			m_strCode = strCode;
			m_strDesc = desc;
		}

		public int getId() { return m_nId; }
		public String getCode() { return m_strCode; }
		public String getDesc() { return m_strDesc; }
		
		@Override
		public String toString() {
			return "protocol ==> Id = " + m_nId + ", Code = " + m_strCode + ", Desc = " + m_strDesc;
		}
	}	
}
