/*
 * Converts decoded server response objects (ObjectValue and ArrayValue) into the app's model
 * objects by reading fixed short keys such as "tl", "id" and "img". Every parse method takes one
 * object, returns null when it is null, and otherwise returns a freshly built model.
 * addPopularItems instead walks the "pop" array and appends one PopularItem per element to a
 * caller's list. All methods are static and keep no state between calls, so they can be called in
 * any order. parseDataPlan additionally reads the static MainActivity.countFormat, and boolean
 * flags or type codes decide which keys are read and how ids are typed.
 */
package unnamed;

import java.util.ArrayList;

import vn.ralrivo.vinabox.MainActivity;

public final class ResponseMapper {

    /**
     * Appends to destList and never clears it, so repeated calls accumulate items. When "pop" is
     * missing or its array has size 0, the list is left unchanged. The seven strings are passed to
     * the PopularItem constructor in the order svi, sn, sf, pki, ico, url, des.
     */
    public static void addPopularItems(ObjectValue values, ArrayList destList) {
        if (values.containsKey("pop")) {
            ArrayValue array = values.getArray("pop");
            int size = array.size();
            if (size != 0) {
                int i = 0;
                while (i < size) {
                    ObjectValue pop = array.getObject(i);
                    PopularItem popularItem = new PopularItem(pop.getString("svi"), pop.getString("sn"), pop.getString("sf"), pop.getString("pki"), pop.getString("ico"), pop.getString("url"),
                            pop.getString("des"));

                    destList.add(popularItem);
                    i++;
                }
            }
        }
    }

    /**
     * Only an exact "0" counts as zero. For example, "0" and null return true, while "00", " 0"
     * and "" return false.
     */
    public static boolean isNullOrZero(String pid2) {
        if (pid2 == null) {
            return true;
        } else {
            return pid2.equals("0");
        }
    }

    /**
     * Every field comes straight from one key. The id is read as a long, and "pc" is kept as text
     * rather than parsed as a number.
     */
    public static CategoryInfo parseCategory(ObjectValue cat) {
        if (cat == null) {
            return null;
        }
        CategoryInfo category = new CategoryInfo();
        category.id = cat.getLong("id");
        category.code = cat.getString("cd");
        category.title = cat.getString("tl");
        category.subtitle = cat.getString("sg");
        category.url = cat.getString("url");
        category.price = cat.getString("pc");
        return category;
    }

    /**
     * The caller supplies idField, which is the key that holds the id. For example, with dtype 69,
     * tl "A" and des "B", the name becomes "A (B)". Because 69 is neither 32 nor 64, the id
     * becomes 69 and key holds the string read from idField.
     */
    public static Category parseValueItem(ObjectValue value, int dtype, String idField) {
        if (value == null) {
            return null;
        }
        Category ct = new Category();

        // type 69 appends the description in parentheses to the title
        if (dtype == 69) {
            // If "des" is missing, the empty suffix leaves the title unchanged.
            String pr = value.containsKey("des") ? String.format(" (%s)", value.getString("des")) : "";
            ct.name = value.getString("tl") + pr;

        } else {
            ct.name = value.getString("tl");
        }

        // 32: int id, 64: long id, otherwise the type code with a string id
        if (dtype == 32) {
            ct.id = value.getInt(idField);

        } else if (dtype == 64) {
            ct.id = value.getLong(idField);

        } else {
            // Callers tell this case from the numeric ones by id equal to dtype and the text id
            // held in key.
            ct.id = dtype;
            ct.key = value.getString(idField);
        }
        return ct;
    }

    /**
     * The server "id" string is stored in code, not in id. "pr" must be plain digits for
     * Long.parseLong to accept it. For example, "1500" gives 1500, while "1,500", "" or a missing
     * key leave the price at 0.
     */
    public static Category parseProductPrice(ObjectValue prices) {
        if (prices == null) {
            return null;
        }
        Category category = new Category();
        category.code = prices.getString("id");
        category.name = prices.getString("tl");
        // This explicit 0 is what the catch below relies on as the fallback value.
        category.price = 0;
        try {
            category.price = Long.parseLong(prices.getString("pr"));
        } catch (Exception e) {
            // price stays 0 when it cannot be parsed
        }
        return category;
    }

    /**
     * Each key is copied as is. Only "id" is read as an int, and all the other fields stay
     * strings.
     */
    public static BannerItem parseBanner(ObjectValue value) {
        if (value == null) {
            return null;
        }
        BannerItem banner = new BannerItem();
        banner.id = value.getInt("id");
        banner.title = value.getString("tl");
        banner.imageUrl = value.getString("img");
        banner.openLink = value.getString("ol");
        banner.downloadLink = value.getString("dl");
        banner.price = value.getString("pr");
        banner.description = value.getString("des");
        return banner;
    }

    /**
     * The result is a PrizeEntry even though the method is named parseService.
     */
    public static PrizeEntry parseService(ObjectValue value, boolean trimStartTime) {
        if (value == null) {
            return null;
        }
        PrizeEntry service = new PrizeEntry();
        try {
            // The id may arrive as a number or as numeric text. If getInt throws, the string is
            // parsed instead. When that string is not an integer either, the NumberFormatException
            // from Integer.parseInt reaches the caller.
            service.id = value.getInt("id");
        } catch (Exception e) {

            service.id = Integer.parseInt(value.getString("id"));
        }
        service.title = value.getString("tl");
        // Optional keys are only read when present, so a missing key leaves whatever value
        // PrizeEntry starts with.
        if (value.containsKey("td")) {
            service.active = value.getBoolean("td");
        }
        if (value.containsKey("bd")) {
            service.body = value.getString("bd");
        }
        if (value.containsKey("pr")) {
            service.price = value.getString("pr");
        }

        // For example, a start time "a b" becomes "a" when trimStartTime is set. Otherwise the
        // whole string is kept.
        service.startTime = value.getString("st");
        if (trimStartTime && !StringUtils.isEmpty(service.startTime)) {
            // keep only the part before the first space
            int index = service.startTime.indexOf(" ");
            // A leading space gives index 0 and trims the time to an empty string. A time with no
            // space is kept whole.
            if (index >= 0) {
                service.startTime = service.startTime.substring(0, index);
            }
        }

        return service;
    }

    /**
     * Only the id type and the time key depend on isVnList, while title and image are read the
     * same way in both cases.
     */
    public static NewsItem parseSimpleItem(ObjectValue item, boolean isVnList) {
        if (item == null) {
            return null;
        }
        NewsItem news = new NewsItem();
        // "vn.ls" items carry a long id and time in "tm". Others carry an int id and time in "pd".
        if (isVnList) {
            news.id = item.getLong("id");
        } else {
            news.id = item.getInt("id");
        }

        news.title = item.getString("tl");
        news.image = item.getString("img");

        if (isVnList) {
            news.time = item.getString("tm");
        } else {
            news.time = item.getString("pd");
        }
        return news;
    }

    /**
     * When isGoiCuoc is false, the "vc" integer is turned into text and formatted with
     * MainActivity.countFormat to make the price. When it is true, "vc" is not read and the price
     * stays "". Both branches use an empty second constructor argument.
     */
    public static CallRecord parseDataPlan(ObjectValue value, boolean isGoiCuoc) {
        if (value == null) {
            return null;
        }
        String price = "";
        CallRecord callRecord;
        if (!isGoiCuoc) {
            price = String.format(MainActivity.countFormat, String.valueOf(value.getInt("vc")));
            callRecord = new CallRecord(value.getInt("id"), "", value.getString("tl"), price);

        } else {
            callRecord = new CallRecord(value.getInt("id"), "", value.getString("tl"), price);
        }

        return callRecord;
    }

    /**
     * All eight fields are copied as strings. "pr", "pr1" and "pr2" fill three separate promotion
     * fields.
     */
    public static PaymentInfo parseTransaction(ObjectValue value) {
        if (value == null) {
            return null;
        }
        PaymentInfo transaction = new PaymentInfo();
        transaction.accountType = value.getString("at");
        transaction.mainAccount = value.getString("ma");
        transaction.dataAccount = value.getString("da");
        transaction.promotion = value.getString("pr");
        transaction.promotion1 = value.getString("pr1");
        transaction.promotion2 = value.getString("pr2");
        transaction.expiry = value.getString("ex");
        transaction.msisdn = value.getString("msisdn");
        return transaction;
    }

    /**
     * The four strings are passed to AccountItem positionally in the order at, tm, dl, ul, so
     * changing that order changes which field each one fills.
     */
    public static AccountItem parseBalance(ObjectValue value) {
        if (value == null) {
            return null;
        }
        AccountItem accountItem = new AccountItem(value.getString("at"), value.getString("tm"), value.getString("dl"), value.getString("ul"));
        return accountItem;
    }

    /**
     * "cpz" and "apz" are read as ints. Everything else is kept as text.
     */
    public static LotteryResult parseLotteryResult(ObjectValue ob) {
        if (ob == null) {
            return null;
        }
        LotteryResult result = new LotteryResult();
        result.status = ob.getString("st");
        result.currentPrize = ob.getInt("cpz");
        result.allPrize = ob.getInt("apz");
        result.title = ob.getString("tl");
        // Slot 0 takes "p15", and slots 1 to 8 take "p1" to "p8" in order. Slot 9 is not assigned
        // here.
        result.prizes = new String[10];
        result.prizes[0] = ob.getString("p15");
        result.prizes[1] = ob.getString("p1");
        result.prizes[2] = ob.getString("p2");
        result.prizes[3] = ob.getString("p3");
        result.prizes[4] = ob.getString("p4");
        result.prizes[5] = ob.getString("p5");
        result.prizes[6] = ob.getString("p6");
        result.prizes[7] = ob.getString("p7");
        result.prizes[8] = ob.getString("p8");

        return result;
    }

    public static GameFilter parseGame(ObjectValue ob) {
        if (ob == null) {
            return null;
        }

        // The first argument is fixed at 0 and the fourth at "". "vc" and "dl" are read as ints
        // and passed positionally, so the order of the arguments matters.
        GameFilter gameInfo = new GameFilter(0, ob.getInt("id"), ob.getString("tl"),
                "", ob.getString("pc"), ob.getString("img"), ob.getInt("vc"), ob.getInt("dl"), ob.getString("des"));
        return gameInfo;
    }

    /**
     * Buy and sell rates stay strings exactly as sent, with no numeric parsing.
     */
    public static LookupEntry parsePriceRate(ObjectValue value) {
        if (value == null) {
            return null;
        }
        LookupEntry c = new LookupEntry();
        c.title = value.getString("tl");
        c.buy = value.getString("buy");
        c.sell = value.getString("sell");
        return c;
    }

    /**
     * All weather fields, including id, temperature, humidity and pressure, are copied as strings
     * without conversion.
     */
    public static DataItem parseWeather(ObjectValue w) {
        if (w == null) {
            return null;
        }
        DataItem wi = new DataItem();
        wi.title = w.getString("tl");
        wi.id = w.getString("id");
        wi.time = w.getString("tm");
        wi.image = w.getString("img");
        wi.humidity = w.getString("hum");
        wi.pressure = w.getString("pre");
        wi.temperature = w.getString("temp");
        wi.body = w.getString("bd");
        return wi;
    }

    /**
     * The type comes from the caller's category argument, not from the response. View and download
     * counts are read as ints from "vc" and "dlc".
     */
    public static LotteryItem parseLottery(ObjectValue value, int category) {
        if (value == null) {
            return null;
        }
        LotteryItem s = new LotteryItem();
        s.id = value.getString("id");
        s.title = value.getString("tl");
        s.artistName = value.getString("sg");
        s.urlRt = value.getString("rt");
        s.urlFt = value.getString("ft");
        s.price = value.getString("pc");
        s.viewCount = value.getInt("vc");
        s.downloadCount = value.getInt("dlc");
        s.type = category;
        return s;
    }

    /**
     * The note is always set to "" because no key fills it.
     */
    public static ContactItem parseContact(ObjectValue value) {
        if (value == null)
            return null;
        ContactItem ct = new ContactItem();
        ct.id = value.getLong("id");
        ct.title = value.getString("tl");
        ct.authorName = value.getString("atn");
        ct.avatarUrl = value.getString("img");
        ct.price = value.getString("pr");
        ct.shortDesc = value.getString("sdc");
        ct.note = "";
        return ct;
    }

    /**
     * Counts, installFlag and template are read as ints. All other fields are copied as strings.
     */
    public static OfferItem parseOffer(ObjectValue value) {
        if (value == null)
            return null;
        OfferItem offer = new OfferItem();
        offer.id = value.getInt("id");
        offer.title = value.getString("tl");

        offer.viewCount = value.getInt("vc");
        offer.downloadCount = value.getInt("dc");

        offer.publisher = value.getString("pb");
        offer.screenshot1 = value.getString("sc1");

        offer.screenshot2 = value.getString("sc2");
        offer.screenshot3 = value.getString("sc3");

        offer.imageUrl = value.getString("img");
        offer.genre = value.getString("gti");
        offer.videoUrl = value.getString("tmo");

        offer.installFlag = value.getInt("if");
        offer.template = value.getInt("tpl");
        offer.licenseId = value.getString("lcid");
        offer.shortDetail = value.getString("sdt");

        // If "pc" is absent or not an integer, price keeps whatever OfferItem starts with.
        try {
            offer.price = Integer.parseInt(value.getString("pc"));
        } catch (Exception e) {
            // value stays unchanged when it cannot be parsed
        }

        return offer;
    }

    /**
     * The id is read as a long, and the preview URL comes from the "ol" key.
     */
    public static FilmItem parseFilm(ObjectValue value) {
        if (value == null) {
            return null;
        }
        FilmItem s = new FilmItem();
        s.id = value.getLong("id");
        s.title = value.getString("tl");
        s.country = value.getString("ct");
        s.quality = value.getString("qlt");
        s.sub = value.getString("sub");
        s.price = value.getString("pr");
        s.avatarUrl = value.getString("img");
        s.shortDesc = value.getString("sdc");
        s.urlPreview = value.getString("ol");
        return s;
    }
}
