package cn.cyvotra.kr.withdingdong.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.TreeMap;

import cn.cyvotra.kr.withdingdong.AppHost;
import cn.cyvotra.kr.withdingdong.R;
import cn.cyvotra.kr.withdingdong.network.DingDongURL;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
	Application m_cApp = RuntimeEnvironment.getApplication();

	@Test
	public void setImageUrlShowsTheImageElseThePlaceholder() throws Exception {
		ImageView cShown = new ImageView(m_cApp);
		cShown.setLayoutParams(new ViewGroup.LayoutParams(240, 240));
		Utils.setImageUrl(m_cApp, cShown, "src/main/res/drawable/stamp_recognition.png", R.drawable.ic_launcher);
		ImageView cMissing = new ImageView(m_cApp);
		cMissing.setLayoutParams(cShown.getLayoutParams());
		Utils.setImageUrl(m_cApp, cMissing, "src/main/res/drawable/none.png", R.drawable.ic_launcher);
		AppHost.idleUntil(() -> ((Request) cShown.getTag()).isComplete() && ((Request) cMissing.getTag()).isFailed());
		assertEquals(240, cShown.getDrawable().getIntrinsicWidth());
		assertEquals(R.drawable.ic_launcher, shadowOf(cMissing.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void requestBodyQueryAndValueMaps() {
		HashMap<String, String> mapBody = new LinkedHashMap<>();
		mapBody.put("platform", "A");
		mapBody.put("appTy", "02");
		assertEquals("platform=A&appTy=02", Utils.getRequestBody(mapBody));
		assertEquals("", Utils.getRequestBody(null));

		assertEquals("{action=stampstart, flag=, url=https://a.example/?b=1}",
				Utils.getQueryToMap("action=stampstart&flag&url=https%3A%2F%2Fa.example%2F%3Fb%3D1").toString());
		assertTrue(Utils.getQueryToMap(" ").isEmpty());

		HashMap<String, Object> mapValues = new LinkedHashMap<>();
		mapValues.put("n", 12);
		mapValues.put("s", null);
		mapValues.put("t", " null ");
		mapValues.put("u", " x ");
		assertEquals("{n=12, s=, t=, u=x}", new TreeMap<>(Utils.getMapValueString(mapValues)).toString());
	}

	@Test
	public void numbersAndDates() {
		assertEquals(12, Utils.ParseInt("12"));
		assertEquals(3, Utils.ParseInt("3.7"));
		assertEquals(-4, Utils.ParseInt("-3.7"));
		assertEquals(0, Utils.ParseInt("twelve"));
		assertEquals(0, Utils.ParseInt(null));
		assertEquals(2.5, Utils.ParseDouble(" 2.5 "), 0);
		assertEquals(0.0, Utils.ParseDouble(""), 0);

		assertEquals("2024.01.31", Utils.changeDateFormat("20240131"));
		assertEquals("2024-Jan", Utils.changeDateFormat("2024-Jan"));
		assertEquals("2024년 01월 31일", Utils.changeDateFormat_Korea("20240131"));
	}

	@Test
	public void pushTypeToUrlByGroup() {
		String[][] strCases = {
				{"0A", "orderhistory/coupon/couponDetail.do?orderNo=7"},
				{"1E", "orderhistory/deliveryDetail.do?orderNo=7"},
				{"1C", "orderhistory/main.do"},
				{"2B", "eventnsale/detail.do?eventId=7"},
				{"3B", "smartTour/main.do"},
				{"4C", "mall/coupon/detail/main.do?productCode=7"},
				{"5A", "shop/detail/main.do?shopCode=7"},
				{"6B", "theme/detail.do?themeId=7"},
				{"7A", "mall/coupon/detail/main.do?productCode=7&viewType=3"},
				{"7E", "servicecenter/inquiry.do"},
				{"2Z", ""},
				{"9A", ""},
		};
		for (String[] strCase : strCases) {
			assertEquals(strCase[0], DingDongURL.WEB_BASE_URL + strCase[1],
					Utils.getTypeToUrl("{\"tp\":\"" + strCase[0] + "\",\"id\":\"7\"}"));
		}
		assertEquals("", Utils.getTypeToUrl("not json"));
		assertEquals("", Utils.getTypeToUrl("{\"id\":\"7\"}"));
		assertEquals("", Utils.getTypeToUrl(null));
	}

	@Test
	public void ctnNoKeepsTheLastTenDigitsAfterZero() {
		TelephonyManager cManager = (TelephonyManager) m_cApp.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(cManager).setLine1Number("+821012345678");
		assertEquals("01012345678", Utils.getCtnNo(m_cApp));
		shadowOf(cManager).setLine1Number("12345");
		assertEquals("", Utils.getCtnNo(m_cApp));
	}

	@Test
	public void jsonToMapNestsValuesAndRefusesMalformedText() throws Exception {
		Object cValue = JtoM.JsonToMap("{\"a\":[1,{\"b\":null}],\"c\":\"d\"}");
		assertEquals("{a=[1, {b=null}], c=d}", new TreeMap<>((HashMap<String, Object>) cValue).toString());
		assertTrue(((HashMap<?, ?>) ((java.util.ArrayList<?>) JtoM.JsonToMap("[{}]")).get(0)).isEmpty());
		for (String strBad : new String[] {"{\"a\":", "plain text", ""}) {
			try {
				JtoM.JsonToMap(strBad);
				fail(strBad);
			} catch (Exception e) {
				// expected
			}
		}
	}
}
