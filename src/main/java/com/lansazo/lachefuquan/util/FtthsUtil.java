/*
 * Calls a SOAP 1.1 web service through ksoap2 and returns the reply as decoded text. The
 * constructor records the method name, the endpoint and the parameter map. sendRequest then puts
 * each map entry into the request body and adds a header of token, device id, client type and
 * version values read from BaseSetting. It posts the request and passes the simple reply through
 * JiemaBase64. The endpoint, method name and action are static fields, so each new instance
 * overwrites them for every other instance.
 */
package com.lansazo.lachefuquan.util;

import android.content.Context;

import com.lansazo.lachefuquan.base.BaseSetting;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.kxml2.kdom.Element;
import org.kxml2.kdom.Node;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Request WebService发送请求
 */
public class FtthsUtil {
    /**
     * Namespace
     */
    private static final String NAMESPACE = "http://service.example/";
    /**
     * 请求失败或返回内容无法解析时的提示
     */
    public static final String FAILED = "请求失败，请稍后重试";
    /**
     * 接口地址
     */
    private static String URL = "";

    /**
     * 接口名
     */
    private static String METHOD_NAME = "";

    /**
     * 接口返回结果
     */
    private SoapPrimitive detail;

    /**
     * Holds the namespace with the method name appended, and is sent as the SOAPAction of the
     * call.
     */
    private static String SOAP_ACTION = "";

    /**
     * Stays empty unless a reply arrives, so a failed call on a fresh instance returns an empty
     * string.
     */
    private String res = "";

    private Map<String, Object> map;

    private Context mContext;

    public FtthsUtil(String methodname, Context mContext, Map<String, Object> map, String url) {
        METHOD_NAME = methodname;
        this.mContext = mContext;
        SOAP_ACTION = NAMESPACE + METHOD_NAME;
        this.map = map;
        URL = url;
    }

    public String sendRequest() {
        // SOAP Action
        SoapObject m_soapObject = new SoapObject(NAMESPACE, METHOD_NAME);
        PropertyInfo pi = new PropertyInfo();
        Set<Map.Entry<String, Object>> entrySet = map.entrySet();
        Iterator<Map.Entry<String, Object>> it = entrySet.iterator();
        // Parameters are added in the map's iteration order. An empty map sends the method with no
        // parameters.
        while (it.hasNext()) {
            Entry<String, Object> entry = it.next();
            pi.setName(entry.getKey().toString());
            pi.setValue(entry.getValue());
            m_soapObject.addProperty(pi);
            // Each entry gets its own PropertyInfo object instead of reusing the one just added.
            pi = new PropertyInfo();
        }

        //头部信息
        Element[] header = new Element[1];
        header[0] = new Element().createElement(NAMESPACE, "ValidationSoapHeader");

        Element userId = new Element().createElement(NAMESPACE, "Token");
        userId.addChild(Node.TEXT, "YOUR_SERVICE_TOKEN");
        header[0].addChild(Node.ELEMENT, userId);

        Element onlynumber = new Element().createElement(NAMESPACE, "OnlyNumber");
        // Header values are read from BaseSetting when the request is sent, not when the object is
        // built.
        onlynumber.addChild(Node.TEXT, BaseSetting.getInstance(mContext).getValue("phonedeviceid"));
        header[0].addChild(Node.ELEMENT, onlynumber);

        Element clienttype = new Element().createElement(NAMESPACE, "ClientType");
        clienttype.addChild(Node.TEXT, "1");
        header[0].addChild(Node.ELEMENT, clienttype);

        Element systemversion = new Element().createElement(NAMESPACE, "SystemVersion");
        systemversion.addChild(Node.TEXT, BaseSetting.getInstance(mContext).getValue("sdkno"));
        header[0].addChild(Node.ELEMENT, systemversion);

        Element softversion = new Element().createElement(NAMESPACE, "SoftVersion");
        softversion.addChild(Node.TEXT, BaseSetting.getInstance(mContext).getValue("vsesioncode"));
        header[0].addChild(Node.ELEMENT, softversion);

        // 设置Web Service 相关信息
        SoapSerializationEnvelope m_envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        m_envelope.headerOut = header;
        m_envelope.bodyOut = m_soapObject;
        // Makes ksoap2 serialize the request in the style that .NET services expect.
        m_envelope.dotNet = true;

        m_envelope.setOutputSoapObject(m_soapObject);
        HttpTransportSE ht = new HttpTransportSE(URL);
        try {
            // SOAP Response
            ht.call(SOAP_ACTION, m_envelope);
            // A reply that is not a SoapPrimitive makes this cast throw ClassCastException, which
            // is not caught here.
            detail = (SoapPrimitive) m_envelope.getResponse();
        } catch (IOException e) {
            // Network and parse failures are only logged, so the caller gets a string back instead
            // of an exception.
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }

        if (detail != null) {
            res = detail.toString();
            // The reply text is Base64 encoded in two layers, which JiemaBase64 unwraps.
            res = JiemaBase64.jiema(res);
        }
        return res;
    }
}
