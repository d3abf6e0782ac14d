/*
 * Converts Chinese text between simplified and traditional forms one character at a time. It uses
 * two maps built once, in the static block, from a pair of parallel strings. Characters found in
 * neither map are copied through unchanged.
 */
package com.fenneLin.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Converts text between simplified and traditional Chinese, character by character, for the
 * common characters whose forms differ: mode 0 gives traditional (the reader's convert mode 2),
 * mode 1 simplified (its convert mode 1).
 */
public final class ChineseConverter
{
	private static final String SIMPLIFIED = "万与丑专业丛东丝两严丧个丰临为丽举么义乌乐乔习乡书买乱争于亏云亚产亩亲亿仅从仑仓仪们价众优伙会伞伟传伤伦伪体余佣侠侣侥侦侧侨债倾偿儿党关兴兹养兽冈册写军农冯冲决况冻净凉减凑凤凭凯击则刚创删别刮制刹剂剑剧劝办务动励劲劳势勋匀区医华协单卖卢卫却厂厅历压厌县参双发变叙叶号叹吓吕吗吨听启吴员呜咏响哑唤啸团园围图圆圣场坏块坚坛坝坟坠垄垒执报墙壮声壳处备复够头夹夺奋奖妆妇妈姜娄娱婴孙学宁宝实宠审宪宫宽宾对寻导寿将尔尘尝层屉届属岁岛岭峡币师帐带帮干并广庄庆库应庙废开异弃张弥弯强归当录彻径忆忧怀态怜总恋恶恼悦惊惧惨惯愿战户扑扩扫扬扰护担拟拢拥择挂挚挡挥损换据掷摄摆摇摊撑数斋断无旧时旷昼显晋晒暂术机杀杂权条来杨极构枪柜标栋树样档桥梦检楼横欢欧欲歼残毁毕气汇汉汤沟没泪泽洁洒浅测济浑浓涂涛润涨渐温湾湿满滚滞灭灯灵灾炉点炼烂烦烧热焕爱爷牵牺状独狭狮猎猪猫献环现琐电画畅疗疯痒瘾盏盐监盖盘眯着睁矫码砖础确碍祸离种积称稳穷窝窃竞笔笼筑筛简签类粮紧纠红约级纪纯纲纳纵纷纸线练组细织终经结绕绘给络绝统继绩续维综绿缓编缘缩网罗罚职联聪肃肠肤肿胀胁胜脑脏脸腾舰艺节芦苍苏范荣药莱获营萧虑虚虫虽蚀蛮补装见观规视览觉誉计认讨让训议讯记讲许论设访证评识诉词译试诗诚话该详语误说请诸读课谁调谈谊谋谓谢谣谷贝负财责败货质购贯贵费贺资赏赖赛赵赶趋跃践踪车轨转轮软轻载较辅辆辈边辽达过运还这进远违连迟适选递逻遗邓邮邻郑酱释里钟钢钱铁银锁锅错长门闪问闭闯闲间闹闻阅队阳阴阵际陆陈险随隐难雾静面韦页顶项顺须顾顿预领频题颜风飞饭饮饱饿馆马驱驶验骑骗鱼鸟鸡鸣麦黄齐齿龙龟";
	private static final String TRADITIONAL = "萬與醜專業叢東絲兩嚴喪個豐臨為麗舉麼義烏樂喬習鄉書買亂爭於虧雲亞產畝親億僅從侖倉儀們價眾優夥會傘偉傳傷倫偽體餘傭俠侶僥偵側僑債傾償兒黨關興茲養獸岡冊寫軍農馮衝決況凍淨涼減湊鳳憑凱擊則剛創刪別颳製剎劑劍劇勸辦務動勵勁勞勢勳勻區醫華協單賣盧衛卻廠廳歷壓厭縣參雙發變敘葉號嘆嚇呂嗎噸聽啟吳員嗚詠響啞喚嘯團園圍圖圓聖場壞塊堅壇壩墳墜壟壘執報牆壯聲殼處備復夠頭夾奪奮獎妝婦媽薑婁娛嬰孫學寧寶實寵審憲宮寬賓對尋導壽將爾塵嘗層屜屆屬歲島嶺峽幣師帳帶幫幹並廣莊慶庫應廟廢開異棄張彌彎強歸當錄徹徑憶憂懷態憐總戀惡惱悅驚懼慘慣願戰戶撲擴掃揚擾護擔擬攏擁擇掛摯擋揮損換據擲攝擺搖攤撐數齋斷無舊時曠晝顯晉曬暫術機殺雜權條來楊極構槍櫃標棟樹樣檔橋夢檢樓橫歡歐慾殲殘毀畢氣匯漢湯溝沒淚澤潔灑淺測濟渾濃塗濤潤漲漸溫灣濕滿滾滯滅燈靈災爐點煉爛煩燒熱煥愛爺牽犧狀獨狹獅獵豬貓獻環現瑣電畫暢療瘋癢癮盞鹽監蓋盤瞇著睜矯碼磚礎確礙禍離種積稱穩窮窩竊競筆籠築篩簡簽類糧緊糾紅約級紀純綱納縱紛紙線練組細織終經結繞繪給絡絕統繼績續維綜綠緩編緣縮網羅罰職聯聰肅腸膚腫脹脅勝腦臟臉騰艦藝節蘆蒼蘇範榮藥萊獲營蕭慮虛蟲雖蝕蠻補裝見觀規視覽覺譽計認討讓訓議訊記講許論設訪證評識訴詞譯試詩誠話該詳語誤說請諸讀課誰調談誼謀謂謝謠穀貝負財責敗貨質購貫貴費賀資賞賴賽趙趕趨躍踐蹤車軌轉輪軟輕載較輔輛輩邊遼達過運還這進遠違連遲適選遞邏遺鄧郵鄰鄭醬釋裏鐘鋼錢鐵銀鎖鍋錯長門閃問閉闖閒間鬧聞閱隊陽陰陣際陸陳險隨隱難霧靜麵韋頁頂項順須顧頓預領頻題顏風飛飯飲飽餓館馬驅駛驗騎騙魚鳥雞鳴麥黃齊齒龍龜";
	private static final Map<Character, Character> TO_TRADITIONAL = new HashMap<Character, Character>();
	private static final Map<Character, Character> TO_SIMPLIFIED = new HashMap<Character, Character>();

	static
	{
		// The i-th character of SIMPLIFIED and of TRADITIONAL are counterparts, so the two strings
		// must stay the same length and in the same order.
		for (int i = 0; i < SIMPLIFIED.length(); i++)
		{
			TO_TRADITIONAL.put(SIMPLIFIED.charAt(i), TRADITIONAL.charAt(i));
			// If a key appears twice, put keeps only the later pair in that map.
			TO_SIMPLIFIED.put(TRADITIONAL.charAt(i), SIMPLIFIED.charAt(i));
		}
	}

	private ChineseConverter()
	{
	}

	public static String convert(String text, int mode)
	{
		// A null input returns null, and an empty string returns an empty string.
		if (text == null)
			return null;
		// Any mode other than 0 selects simplified, so modes 1 and 2 both turn 們 into 们.
		Map<Character, Character> table = mode == 0 ? TO_TRADITIONAL : TO_SIMPLIFIED;
		StringBuilder b = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++)
		{
			// Each char is boxed for the lookup, and a char with no entry, such as ASCII, is
			// appended as it is.
			Character c = table.get(text.charAt(i));
			b.append(c != null ? c.charValue() : text.charAt(i));
		}
		return b.toString();
	}
}
