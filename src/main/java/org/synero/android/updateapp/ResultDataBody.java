/*
 * Holds the server's update-check reply as a JSON bean, with upper-case field names matching the
 * keys MSG, RESULT and STATU in the sample. RESULTBean carries the update details: the force flag,
 * a message, version code and name, and the download URL. Both classes have only getters and
 * setters, with no parsing or checks.
 */
package org.synero.android.updateapp;

/**
 * 
 * 描述：服务器返回结果的jsonBean
 */
public  class ResultDataBody {


	/**
	 * MSG : 正在获取更新服务器的升级参数
	 * RESULT : {"ISFORCE":true,"MSG":"1.0","VERSIONCODE":"1","VERSIONNAME":"1.0","UPDATEURL":"..."}
	 * STATU : true
	 */

	private String MSG;
	private RESULTBean RESULT;
	/**
	 * Kept as a String although the sample shows a boolean.
	 */
	private String STATU;

	public String getMSG() {
		return MSG;
	}

	public void setMSG(String MSG) {
		this.MSG = MSG;
	}

	public RESULTBean getRESULT() {
		return RESULT;
	}

	public void setRESULT(RESULTBean RESULT) {
		this.RESULT = RESULT;
	}

	public String getSTATU() {
		return STATU;
	}

	public void setSTATU(String STATU) {
		this.STATU = STATU;
	}

	public static class RESULTBean {
		/**
		 * ISFORCE : true
		 * MSG : 1.0
		 * VERSIONCODE : 1
		 * VERSIONNAME : 1.0
		 */

		private boolean ISFORCE;
		private String MSG;
		/**
		 * A String, so numeric comparison needs parsing first.
		 */
		private String VERSIONCODE;
		private String VERSIONNAME;
		/**
		 * The download address of the new version.
		 */
		private String UPDATEURL;

		public boolean getISFORCE() {
			return ISFORCE;
		}

		public void setISFORCE(boolean ISFORCE) {
			this.ISFORCE = ISFORCE;
		}

		public String getMSG() {
			return MSG;
		}

		public void setMSG(String MSG) {
			this.MSG = MSG;
		}

		public String getVERSIONCODE() {
			return VERSIONCODE;
		}

		public void setVERSIONCODE(String VERSIONCODE) {
			this.VERSIONCODE = VERSIONCODE;
		}

		public String getVERSIONNAME() {
			return VERSIONNAME;
		}

		public void setVERSIONNAME(String VERSIONNAME) {
			this.VERSIONNAME = VERSIONNAME;
		}

		public String getUPDATEURL() {
			return UPDATEURL;
		}

		public void setUPDATEURL(String UPDATEURL) {
			this.UPDATEURL = UPDATEURL;
		}
	}
}
