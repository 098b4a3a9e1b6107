package kr.co.sysavan.ssiap.store;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

/**
 * Base for local purchase storage; subclasses decide where ownership and purchase history are
 * kept.
 */
public abstract class PurchaseStore {


	/**
	 * 문자열 형태의 시간 관련 유틸리티
	 */
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat( "yyyyMMddHHmmss" );

	/**
	 * 보유 아이템 목록에 쓰이는 만료 시간
	 */
	public static final Date expiryDate = new Date(3000, 12, 31);

	/**
	 * Both subclasses shown write straight to the database, so their flush does nothing.
	 */
	public abstract void flush();

	/**
	 * 현재 보유량을 `Entitlement` 형태의 목록으로 반환
	 */
	public abstract Collection getOwnedItems();
	
	/**
	 * 소모되지 않은 구매 아이템 목록을 돌려준다
	 * 기본 구현은 지원하지 않는다
	 */
	public ArrayList getUnconsumedItems()
	{
		// Stores that do not keep per-order records inherit this, so callers must expect the
		// exception.
		throw new IllegalStateException( "GetUnconsumedPurchaseItem() is not support" );
	}
	
}
