/*
 * Expands a JSON config string held in PlusPreferenceStore into individual preference values.
 * loadConfig parses the saved string and writes flags, log settings, per-ad-type timeouts, show
 * types, show orders and the event type. For each ad network block it calls one select method.
 * Each select method keeps the stored account id when that id still appears in the list; otherwise
 * it stores the entry at the index zzdtn.a returns. pickUnitId later takes a JSON array of unit
 * ids and returns one whose carrier matches the device, using mapCarrierCode to turn operator
 * names into carrier codes.
 */
package me.garrevo.cheshmakplussdk.core;

import android.content.Context;

import com.google.android.gms.internal.ads.zzdtn;

import java.util.ArrayList;
import java.util.Random;

import me.garrevo.cheshmakplussdk.core.utils.DeviceInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteConfig {
    public final static RemoteConfig instance = new RemoteConfig();

    public void loadConfig() {
        // clearAll is called before the null check, so it runs whether or not a config is saved.
        PlusPreferenceStore.instance.clearAll();
        if (PlusPreferenceStore.instance.getPlusConfig() == null) {
            return;
        }
        // One JSONException aborts the remaining keys. An example is "lg" being present but not an
        // object. Values written before the failing key stay stored, and later ones are skipped.
        try {
            JSONObject obj = new JSONObject(PlusPreferenceStore.instance.getPlusConfig());
            if (obj.has("db")) {
                // optBoolean coerces the value: for example "db":"yes" stores false, while
                // "db":"true" stores true.
                boolean db = obj.optBoolean("db", false);
                PlusPreferenceStore.instance.setPlusDbEnable(db);
            }
            if (obj.has("bgc")) {
                // Unlike "db", a present but non-boolean "bgc" falls back to true.
                boolean bgc = obj.optBoolean("bgc", true);
                PlusPreferenceStore.instance.setBackgroundCheckEnable(bgc);
            }
            if (obj.has("lg")) {
                // Each log field is stored only when its key exists, so absent fields keep
                // whatever the store already holds.
                JSONObject log = obj.getJSONObject("lg");
                if (log.has("e")) {
                    boolean status = log.getBoolean("e");
                    PlusPreferenceStore.instance.setPlusLogStatus(status);
                }

                if (log.has("l")) {
                    String level = log.getString("l");
                    PlusPreferenceStore.instance.setPlusLogLevel(level);
                }
                if (log.has("u")) {
                    String url = log.getString("u");
                    PlusPreferenceStore.instance.setPlusLogServerAddress(url);
                }
            }
            if (obj.has("networks")) {
                // Each network block is read only if its key and its "acs" array exist. A block
                // that is not an object throws and ends loadConfig here.
                JSONObject networkObj = obj.getJSONObject("networks");
                if (networkObj.has("gads")) {
                    JSONObject nwGads = networkObj.getJSONObject("gads");
                    if (nwGads.has("acs")) {
                        selectAdUnits(nwGads.getJSONArray("acs"));
                    }
                }
                if (networkObj.has("un")) {
                    JSONObject nwUn = networkObj.getJSONObject("un");
                    if (nwUn.has("acs")) {
                        selectGameIds(nwUn.getJSONArray("acs"));
                    }
                }
                if (networkObj.has("ch")) {
                    JSONObject nwCh = networkObj.getJSONObject("ch");
                    if (nwCh.has("acs")) {
                        selectAppId(nwCh.getJSONArray("acs"));
                    }
                }
                if (networkObj.has("is")) {
                    JSONObject nwIs = networkObj.getJSONObject("is");
                    if (nwIs.has("acs")) {
                        selectAppKey(nwIs.getJSONArray("acs"));
                    }
                }
            }
            if (obj.has("types")) {
                JSONObject typesObject = obj.getJSONObject("types");
                if (typesObject.has("in")) {
                    JSONObject ins = typesObject.getJSONObject("in");
                    // The timeout and show type are written whenever "in" exists, falling back to
                    // 5000 and "wf" when their keys are absent.
                    long mxt = ins.optLong("mxt", 5000L);
                    PlusPreferenceStore.instance.setInterstitialMxt(mxt);
                    String type = ins.optString("type", "wf");
                    PlusPreferenceStore.instance.setInterstitialShowType(type);
                    if (ins.has("fqc")) {
                        JSONObject fqcObj = ins.getJSONObject("fqc");
                        if (fqcObj.has("p")) {
                            // getLong throws on non-numeric text, which ends the whole load rather
                            // than just skipping this value.
                            long timePeriod = fqcObj.getLong("p");
                            PlusPreferenceStore.instance.setInterstitialFrequencyCapping(timePeriod);
                        }
                        if (fqcObj.has("c")) {
                            int count = fqcObj.getInt("c");
                            PlusPreferenceStore.instance.setInterstitialFrequencyCappingCount(count);
                        }
                    }

                    if (ins.has("dl")) {
                        // Read as an int and widened, so "dl": 3000 stores 3000L.
                        long timeLimit = ins.getInt("dl");
                        PlusPreferenceStore.instance.setTimeLimitToLoadAds(timeLimit);
                    }
                    if (ins.has("order")) {
                        // The order array is stored as its JSON text, for example ["admob","un"],
                        // for readers to parse later.
                        String order = ins.optJSONArray("order").toString();
                        PlusPreferenceStore.instance.setInterstitialShowOrder(order);

                    }
                }
                if (typesObject.has("bn")) {
                    JSONObject bn = typesObject.getJSONObject("bn");
                    // Banner falls back to 2000 and "pr"; rewarded, mrec and native below follow
                    // the same pattern with defaults of 10000, 2000 and 2000.
                    long mxt = bn.optLong("mxt", 2000L);
                    PlusPreferenceStore.instance.setBannerMxt(mxt);

                    String type = bn.optString("type", "pr");
                    PlusPreferenceStore.instance.setBannerShowType(type);

                    if (bn.has("order")) {
                        String order = bn.optJSONArray("order").toString();
                        PlusPreferenceStore.instance.setBannerShowOrder(order);
                    }
                }
                if (typesObject.has("rw")) {
                    JSONObject rw = typesObject.getJSONObject("rw");
                    long mxt = rw.optLong("mxt", 10000L);
                    PlusPreferenceStore.instance.setRewardedMxt(mxt);

                    String type = rw.optString("type", "pr");
                    PlusPreferenceStore.instance.setRewardedShowType(type);

                    if (rw.has("order")) {
                        String order = rw.optJSONArray("order").toString();
                        PlusPreferenceStore.instance.setRewardedShowOrder(order);
                    }
                }
                if (typesObject.has("mr")) {
                    JSONObject mr = typesObject.getJSONObject("mr");
                    long mxt = mr.optLong("mxt", 2000L);
                    PlusPreferenceStore.instance.setMrecMxt(mxt);

                    String type = mr.optString("type", "pr");
                    PlusPreferenceStore.instance.setMrecShowType(type);

                    if (mr.has("order")) {
                        String order = mr.optJSONArray("order").toString();
                        PlusPreferenceStore.instance.setMrecShowOrder(order);
                    }
                }
                if (typesObject.has("nb")) {
                    JSONObject nb = typesObject.getJSONObject("nb");
                    long mxt = nb.optLong("mxt", 2000L);
                    PlusPreferenceStore.instance.setNativeMxt(mxt);
                    String type = nb.optString("type", "pr");
                    PlusPreferenceStore.instance.setNativeShowType(type);

                    if (nb.has("order")) {
                        String order = nb.optJSONArray("order").toString();
                        PlusPreferenceStore.instance.setNativeShowOrder(order);
                    }
                }
            }
            if (obj.has("event")) {
                // A non-string value is stored in its string form.
                String type = obj.optString("event");
                PlusPreferenceStore.instance.setEventsType(type);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Keeps the stored app id if it is still listed, otherwise picks a random entry
    public static void selectAdUnits(JSONArray appAdUnits) {
        // Stays true unless some entry's non-empty "a" equals the stored id, so an empty stored id
        // always leads to a fresh pick. An entry that is not an object is skipped through the
        // caught exception.
        boolean findApp = true;
        for (int i = 0; i < appAdUnits.length(); i++) {
            try {
                JSONObject availableApp = appAdUnits.getJSONObject(i);
                String googleAdsAppId = availableApp.optString("a", "");
                if (!(googleAdsAppId.equals("")) && googleAdsAppId.equals(PlusPreferenceStore.instance.getGoogleAdsApplicationId())) {
                    findApp = false;
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (findApp && appAdUnits.length() != 0) {
            // If this index falls outside 0..length-1, getJSONObject throws, the exception is
            // caught, and nothing is stored.
            int appPosition = zzdtn.a(appAdUnits.length());
            try {
                JSONObject adUnitsObject = appAdUnits.getJSONObject(appPosition);
                String appId = adUnitsObject.optString("a", "");
                // optString never yields null, so an entry without "a" stores the empty string.
                if (appId != null) {
                    PlusPreferenceStore.instance.setGoogleAdsApplicationId(appId);
                }

                // Each unit list is stored as its array's JSON text. A missing or non-array key
                // leaves that preference untouched.
                if (adUnitsObject.optJSONArray("b") != null) {
                    String bannerUnit = adUnitsObject.optJSONArray("b").toString();
                    if (bannerUnit != null) {
                        PlusPreferenceStore.instance.setGoogleAdsBannerUnitId(bannerUnit);
                    }
                }

                if (adUnitsObject.optJSONArray("in") != null) {
                    String interstitialUnit = adUnitsObject.optJSONArray("in").toString();
                    if (interstitialUnit != null) {
                        PlusPreferenceStore.instance.setGoogleAdsInterstitialUnitId(interstitialUnit);
                    }
                }

                if (adUnitsObject.optJSONArray("rw") != null) {
                    String rewardedUnit = adUnitsObject.optJSONArray("rw").toString();
                    if (rewardedUnit != null) {
                        PlusPreferenceStore.instance.setGoogleAdsRewardedUnitId(rewardedUnit);
                    }
                }

                if (adUnitsObject.optJSONArray("nb") != null) {
                    String nativeUnit = adUnitsObject.optJSONArray("nb").toString();
                    if (nativeUnit != null) {
                        PlusPreferenceStore.instance.setGoogleAdsNativeUnitId(nativeUnit);
                    }
                }

                if (adUnitsObject.optJSONArray("mr") != null) {
                    String mrUnit = adUnitsObject.optJSONArray("mr").toString();
                    if (mrUnit != null) {
                        PlusPreferenceStore.instance.setGoogleAdsMrecUnitId(mrUnit);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // Keeps the stored game id if it is still listed, otherwise picks a random entry
    public static void selectGameIds(JSONArray gameIds) {
        // Same match-or-pick rule as selectAdUnits, keyed on "gId".
        boolean find = true;
        for (int i = 0; i < gameIds.length(); i++) {
            try {
                JSONObject gameObj = gameIds.getJSONObject(i);
                String gameId = gameObj.optString("gId", "");
                if (!(gameId.equals("")) && gameId.equals(PlusPreferenceStore.instance.getUnityAdsGameId())) {
                    find = false;
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (find && gameIds.length() != 0) {
            int position = zzdtn.a(gameIds.length());
            try {
                JSONObject gameObj = gameIds.getJSONObject(position);
                String gameId = gameObj.optString("gId", "");
                if (gameId != null) {
                    PlusPreferenceStore.instance.setUnityAdsGameId(gameId);
                }

                // A "bn" that is not an object throws after the game id is already stored, so the
                // interstitial and rewarded ids are then skipped.
                if (gameObj.has("bn")) {
                    JSONObject bnObj = gameObj.getJSONObject("bn");
                    String bnPid = bnObj.optString("pid", "");
                    if (bnPid != null) {
                        PlusPreferenceStore.instance.setUnityAdsBannerId(bnPid);
                    }
                }

                if (gameObj.has("in")) {
                    JSONObject inObj = gameObj.getJSONObject("in");
                    String inPid = inObj.optString("pid", "");
                    if (inPid != null) {
                        PlusPreferenceStore.instance.setUnityAdsInterstitialId(inPid);
                    }
                }

                if (gameObj.has("rw")) {
                    JSONObject rwObj = gameObj.getJSONObject("rw");
                    String rwPid = rwObj.optString("pid", "");
                    if (rwPid != null) {
                        PlusPreferenceStore.instance.setUnityAdsRewardedId(rwPid);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // Keeps the stored app id if it is still listed, otherwise picks a random entry
    public static void selectAppId(JSONArray appIds) {
        // Matching uses "appId"; the id and its "appS" signature are always stored together from
        // the same entry, as "" when missing.
        boolean find = true;
        for (int i = 0; i < appIds.length(); i++) {
            try {
                JSONObject appObj = appIds.getJSONObject(i);
                String appId = appObj.optString("appId", "");
                if (!(appId.equals("")) && appId.equals(PlusPreferenceStore.instance.getChartboostAdsAppId())) {
                    find = false;
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (find && appIds.length() != 0) {
            int position = zzdtn.a(appIds.length());
            try {
                JSONObject appObj = appIds.getJSONObject(position);
                String appId = appObj.optString("appId", "");
                PlusPreferenceStore.instance.setChartboostAdsAppId(appId);

                String appSignature = appObj.optString("appS", "");
                PlusPreferenceStore.instance.setChartboostAdsAppSignature(appSignature);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // Keeps the stored app key if it is still listed, otherwise picks a random entry
    public static void selectAppKey(JSONArray appKeys) {
        // Only the key itself is stored; entries with an empty "appKey" never count as a match.
        boolean find = true;
        for (int i = 0; i < appKeys.length(); i++) {
            try {
                JSONObject appObj = appKeys.getJSONObject(i);
                String appKey = appObj.optString("appKey", "");
                if (!(appKey.equals("")) && appKey.equals(PlusPreferenceStore.instance.getIronSourceAppKey())) {
                    find = false;
                    break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (find && appKeys.length() != 0) {
            int position = zzdtn.a(appKeys.length());
            try {
                JSONObject appObj = appKeys.getJSONObject(position);
                String appKey = appObj.optString("appKey", "");
                PlusPreferenceStore.instance.setIronSourceAppKey(appKey);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Takes a JSON array text of objects with "id" and optional "cr". It returns "" for empty or
     * unparsable input, an "error:" string when nothing is usable, or else one collected id chosen
     * at random.
     */
    public final String pickUnitId(String configs, Context context) {
        ArrayList<String> carrierConfigs = new ArrayList<>();
        if (!configs.equals("")) {
            try {
                JSONArray selectUnits = new JSONArray(configs);
                boolean pickThisCarrier = false;
                for (int j = 0; j < selectUnits.length(); j++) {
                    JSONObject unitId = (JSONObject) selectUnits.get(j);
                    String id = unitId.optString("id", "");
                    String cr = unitId.optString("cr", "all");
                    // An entry without "cr" counts as "all". Otherwise the operator name is mapped
                    // with cr as the fallback. Example: operator "MTN Irancell" with entries
                    // {id:"A",cr:"mci"}, {id:"B",cr:"ir"} and {id:"C"} collects B and C.
                    boolean carrierMatches = "all".equals(cr) || cr.equals(mapCarrierCode(DeviceInfo.getNetworkOperatorName(context), cr));
                    if (carrierMatches) {
                        pickThisCarrier = true;
                    }
                    // Only this entry's own match counts. A single-entry array is kept whatever
                    // its carrier.
                    if (carrierMatches || selectUnits.length() == 1) {
                        carrierConfigs.add(id);
                    }
                }
                if (carrierConfigs.size() == 0) {
                    // "[]" gives "error:unit id 0". A non-empty array with no matching entry gives
                    // "error:carrier not available".
                    if (selectUnits.length() == 0) {
                        return "error:unit id 0";
                    } else if (!pickThisCarrier) {
                        return "error:carrier not available";
                    } else {
                        return "error:";
                    }
                }

                int index = 0;
                try {
                    // nextInt(size) yields 0..size-1. If it throws, index stays 0 and the first
                    // collected id is returned.
                    index = new Random().nextInt(carrierConfigs.size());
                } catch (Throwable throwable) {
                }
                return carrierConfigs.get(index);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    // Maps an operator name to its carrier code; ambiguous dual names keep the requested code
    public static String mapCarrierCode(String carrier, String defaultVal) {
        // Unknown operator names map to "", which never equals a non-empty cr. Example:
        // "IR-MCI,Irancell" with cr "ir" returns "ir", so that entry matches.
        switch (carrier) {
            default:
                return "";
            case "IR-TCI":
            case "MCI Iran":
            case "IR MCI":
            case "MCI":
                return "mci";
            case "MTN Irancell":
            case "Irancell,null":
            case "Irancell,Irancell":
                return "ir";
            case "Irancell,IR-MCI":
            case "IR-MCI,Irancell":
                return defaultVal;
        }
    }
}
