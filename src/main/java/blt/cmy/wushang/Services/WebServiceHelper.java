/*
 * Builds and sends one SOAP 1.1 call with ksoap2. The constructor creates the request object for a
 * method in the namespace; addParam, addParamClass and addMapp add arguments and type mappings,
 * and GetResponse sends the call. Failures are caught, leaving result null, haserr true and the
 * exception text in errmsg, so callers check getHaserr rather than catch.
 */
package blt.cmy.wushang.Services;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WebServiceHelper {
	String service_namespace = "http://tempuri.org/";
	String service_method = "";
	String service_url = "http://service.example/Service/CloudComputingCenterEn.asmx";
	SoapObject request;
	SoapSerializationEnvelope envelope;
	Object result;
	/**
	 * Set only by GetResponse and never reset.
	 */
	Boolean haserr = false;
	String errmsg = "";

	public WebServiceHelper(String method) {
		this.service_method = method;
		// 创建请求对象
		this.request = new SoapObject(this.service_namespace, method);
		this.envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	}

	public WebServiceHelper(String namespace, String method, String url) {
		this.service_namespace = namespace;
		this.service_method = method;
		this.service_url = url;
		// 创建请求对象
		this.request = new SoapObject(this.service_namespace, method);
		this.envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
	}

	public void addParam(String key, Object val) {
		this.request.addProperty(key, val);
	}

	public void addParamClass(PropertyInfo p){
		this.request.addProperty(p);
	}
	public void addMapp(String classname,Class<?> clazz){
		// Mappings use the same namespace as the request, so ksoap2 maps elements of that class
		// name to clazz.
		this.envelope.addMapping(this.service_namespace, classname, clazz);
	}
	public Object GetResponse() {
		try {
			// 兼容.NET服务
			envelope.dotNet = true;
			// 设置请求对象为服务执行对象
			envelope.setOutputSoapObject(this.request);
			HttpTransportSE transport = new HttpTransportSE(this.service_url);
			// The SOAP action is the namespace string followed directly by the method name, for
			// example the namespace then "Calc" for a method "Calc".
			transport.call(this.service_namespace + this.service_method,
					this.envelope);
			this.result = envelope.getResponse();
		} catch (Exception e) {
			this.result = null;
			this.haserr = true;
			this.errmsg = e.toString();
		}
		return this.result;
	}

	public String getService_namespace() {
		return service_namespace;
	}

	public String getService_method() {
		return service_method;
	}

	public String getService_url() {
		return service_url;
	}

	public SoapObject getRequest() {
		return request;
	}

	public Object getResult() {
		return result;
	}

	public Boolean getHaserr() {
		return haserr;
	}

	public String getErrmsg() {
		return errmsg;
	}
}
