/*
 * REPLACEMENT for the app's news web service (an ASP.NET ESAAppService.asmx at a fixed address
 * that no machine here can reach). A small HTTP server on 127.0.0.1 that answers the service's
 * methods from the data file beside it (news-data.json) and keeps what the app posts (comments,
 * letters, votes, ratings, registrations) in memory. Every method is a POST with a JSON body and
 * is answered with plain JSON computed from the data and the request. Tests and the start
 * command run it in-process and point Constant.BASE_URL at baseUrl().
 */
package com.calrovex.sakal.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class NewsService {

	public static final String PATH = "/NewsApp2014/ESAAppService.asmx/";
	public static final File DATA = new File("stubs/news-service/news-data.json");

	/** Every request as the app posted it, its method name added under "method". */
	public final List<JsonObject> requests = Collections.synchronizedList(new ArrayList<JsonObject>());
	private final List<String> registrations = new ArrayList<String>();

	private final JsonObject data;
	private final HttpServer server;
	private final String host;

	private NewsService(JsonObject data) throws IOException {
		this.data = data;
		for (JsonElement s : data.getAsJsonArray("sections")) {
			for (JsonElement a : s.getAsJsonObject().getAsJsonArray("articles")) {
				a.getAsJsonObject().add("section", s.getAsJsonObject().get("id"));
			}
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		host = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext(PATH, this::handle);
		server.start();
	}

	public static NewsService start() throws IOException {
		String text = new String(Files.readAllBytes(DATA.toPath()), StandardCharsets.UTF_8);
		return new NewsService(JsonParser.parseString(text).getAsJsonObject());
	}

	public String baseUrl() {
		return host + PATH;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestURI().getPath().substring(PATH.length());
		JsonElement body = JsonParser.parseReader(
				new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
		JsonObject request = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
		JsonObject recorded = request.deepCopy();
		recorded.addProperty("method", method);
		requests.add(recorded);
		JsonElement answer;
		try {
			synchronized (this) {
				answer = answer(method, request);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			answer = null;
		}
		byte[] bytes = answer == null ? ("Unknown method " + method).getBytes(StandardCharsets.UTF_8)
				: answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type",
				answer == null ? "text/plain; charset=utf-8" : "application/json; charset=utf-8");
		exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private JsonElement answer(String method, JsonObject req) {
		switch (method) {
		case "getAppLandingListWithTitles":
			return landingList();
		case "getLiveUpdateWebURL": {
			JsonObject o = new JsonObject();
			o.addProperty("Status", "True");
			o.addProperty("URL", host + data.getAsJsonObject("live").get("url").getAsString());
			return o;
		}
		case "GetNewsDetails": {
			JsonObject article = article(text(req, "NewsId"));
			JsonObject o = new JsonObject();
			if (article != null) {
				o.add("NewsData", newsItem(article));
			}
			return o;
		}
		case "getSectionNewsListWithAdvertorial":
			return newsItems(page(text(req, "SID"), null));
		case "getSectionNewsListWithAdvertorialPreview": {
			JsonArray a = new JsonArray();
			for (JsonObject article : page(text(req, "SID"), null)) {
				JsonObject o = new JsonObject();
				o.add("news_id", article.get("news_id"));
				o.add("news_date", article.get("time"));
				a.add(o);
			}
			return a;
		}
		case "GetSectionPageNewsLoadMore":
			return newsItems(page(text(req, "SID"), text(req, "TimeStamp")));
		case "getTagNewsList": {
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject article : articles(null)) {
				for (JsonElement tag : article.getAsJsonArray("tags")) {
					if (tag.getAsString().equalsIgnoreCase(text(req, "Tag").trim())) {
						found.add(article);
					}
				}
			}
			return newsItems(found);
		}
		case "GetRelatedNews": {
			JsonObject article = article(text(req, "Newsid"));
			JsonArray a = new JsonArray();
			int top = req.has("TopCount") ? req.get("TopCount").getAsInt() : 5;
			if (article != null) {
				for (JsonObject other : articles(article.get("section").getAsString())) {
					if (a.size() < top && other != article) {
						JsonObject o = new JsonObject();
						o.add("news_id", other.get("news_id"));
						o.add("news_title", other.get("title"));
						o.add("news_date", other.get("time"));
						a.add(o);
					}
				}
			}
			return a;
		}
		case "getNewsCommentAndLikeDisLikeCount": {
			JsonObject article = article(text(req, "NewsId"));
			if (article == null) {
				return result(false);
			}
			JsonObject o = result(true);
			o.addProperty("ThumbsUpCount", article.get("up").getAsString());
			o.addProperty("ThumbsDownCount", article.get("down").getAsString());
			o.addProperty("comment_count", String.valueOf(article.getAsJsonArray("comments").size()));
			return o;
		}
		case "AddNewsRating": {
			JsonObject article = article(text(req, "NewsId"));
			if (article == null) {
				return result(false);
			}
			String key = "true".equalsIgnoreCase(text(req, "IsThumbsUp")) ? "up" : "down";
			article.addProperty(key, article.get(key).getAsInt() + 1);
			return result(true);
		}
		case "getNewsCommentList": {
			JsonObject article = article(text(req, "NewsId"));
			return article == null ? new JsonArray() : article.getAsJsonArray("comments");
		}
		case "InsertNewsCommnet": {
			JsonObject article = article(text(req, "NewsId"));
			if (article == null || blank(req, "Name", "EmailAddress", "Comment")) {
				return result(false);
			}
			JsonObject comment = new JsonObject();
			comment.addProperty("AuthorDetails", text(req, "Name"));
			comment.addProperty("CommentDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
			comment.addProperty("CommentText", text(req, "Comment"));
			article.getAsJsonArray("comments").add(comment);
			return result(true);
		}
		case "LetterToEditor":
			if (blank(req, "FromMailId", "FromPersonName", "SenderContactNumber", "SenderMessage")) {
				return result(false);
			}
			return result(true);
		case "getPollDetails":
			return poll();
		case "UpdatePollVote": {
			JsonObject poll = data.getAsJsonObject("poll");
			if (poll.get("PollId").getAsString().equals(text(req, "PollId"))) {
				for (JsonElement e : poll.getAsJsonArray("options")) {
					JsonObject option = e.getAsJsonObject();
					if (option.get("OptionId").getAsString().equals(text(req, "OptionId"))) {
						option.addProperty("Votes", option.get("Votes").getAsInt() + 1);
						return result(true);
					}
				}
			}
			return result(false);
		}
		case "AndroidGCMRegistration":
			if (blank(req, "GCMRegistrationId")) {
				return new JsonPrimitive(false);
			}
			registrations.add(text(req, "GCMRegistrationId"));
			return new JsonPrimitive(true);
		case "RegisterGCMDeviceForNotification": {
			JsonObject o = new JsonObject();
			JsonObject d = new JsonObject();
			if (!blank(req, "GCMRegistrationId")) {
				registrations.add(text(req, "GCMRegistrationId"));
				d.addProperty("GCMRegistrationId", text(req, "GCMRegistrationId"));
				d.addProperty("RegisteredDevices", registrations.size());
			}
			o.addProperty("status", String.valueOf(d.size() > 0));
			o.add("data", d);
			return o;
		}
		default:
			return null;
		}
	}

	/** The live updates row, then the first few articles of each section in section order. */
	private JsonArray landingList() {
		JsonArray a = new JsonArray();
		JsonObject live = data.getAsJsonObject("live");
		JsonObject row = new JsonObject();
		row.addProperty("section_id", "0");
		row.add("section_name", live.get("section_name"));
		row.addProperty("row_no", "0");
		row.addProperty("news_id", "0");
		row.add("news_title", live.get("news_title"));
		row.add("news_date", live.get("time"));
		row.addProperty("news_thum_url", "nothumb");
		a.add(row);
		int rows = data.get("landingRows").getAsInt();
		int rowNo = 1;
		for (JsonElement s : data.getAsJsonArray("sections")) {
			JsonObject section = s.getAsJsonObject();
			List<JsonObject> articles = articles(section.get("id").getAsString());
			for (JsonObject article : articles.subList(0, Math.min(rows, articles.size()))) {
				row = new JsonObject();
				row.add("section_id", section.get("id"));
				row.add("section_name", section.get("name"));
				row.addProperty("row_no", String.valueOf(rowNo));
				row.add("news_id", article.get("news_id"));
				row.add("news_title", article.get("title"));
				row.add("news_date", article.get("time"));
				row.add("news_thum_url", newsItem(article).get("news_thum_url"));
				a.add(row);
			}
			rowNo++;
		}
		return a;
	}

	private JsonObject poll() {
		JsonObject poll = data.getAsJsonObject("poll");
		int total = 0;
		for (JsonElement e : poll.getAsJsonArray("options")) {
			total += e.getAsJsonObject().get("Votes").getAsInt();
		}
		JsonObject o = new JsonObject();
		o.add("PollId", poll.get("PollId"));
		o.add("isOpen", poll.get("isOpen"));
		o.add("PollQuestion", poll.get("PollQuestion"));
		o.addProperty("TotalVotes", String.valueOf(total));
		JsonArray options = new JsonArray();
		for (JsonElement e : poll.getAsJsonArray("options")) {
			JsonObject option = e.getAsJsonObject();
			int votes = option.get("Votes").getAsInt();
			JsonObject out = new JsonObject();
			out.add("OptionId", option.get("OptionId"));
			out.add("OptionDescription", option.get("OptionDescription"));
			out.addProperty("Votes", String.valueOf(votes));
			out.addProperty("Percentage", String.valueOf(total == 0 ? 0 : Math.round(votes * 100f / total)));
			options.add(out);
		}
		o.add("PollDataOptions", options);
		return o;
	}

	/** Articles of one section (all when sectionId is null), newest first. */
	private List<JsonObject> articles(String sectionId) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement s : data.getAsJsonArray("sections")) {
			JsonObject section = s.getAsJsonObject();
			if (sectionId == null || section.get("id").getAsString().equals(sectionId.trim())) {
				for (JsonElement a : section.getAsJsonArray("articles")) {
					list.add(a.getAsJsonObject());
				}
			}
		}
		list.sort((x, y) -> y.get("time").getAsString().compareTo(x.get("time").getAsString()));
		return list;
	}

	/** One page of a section, newest first; with olderThan, only articles older than it. */
	private List<JsonObject> page(String sectionId, String olderThan) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject article : articles(sectionId)) {
			if (list.size() < data.get("pageSize").getAsInt()
					&& (olderThan == null || article.get("time").getAsString().compareTo(olderThan) < 0)) {
				list.add(article);
			}
		}
		return list;
	}

	private JsonObject article(String newsId) {
		for (JsonObject article : articles(null)) {
			if (article.get("news_id").getAsString().equals(newsId)) {
				return article;
			}
		}
		return null;
	}

	private JsonArray newsItems(List<JsonObject> articles) {
		JsonArray a = new JsonArray();
		for (JsonObject article : articles) {
			a.add(newsItem(article));
		}
		return a;
	}

	private JsonObject newsItem(JsonObject article) {
		JsonArray images = new JsonArray();
		for (JsonElement image : article.getAsJsonArray("images")) {
			images.add(host + "/images/" + image.getAsString());
		}
		JsonObject o = new JsonObject();
		o.add("news_id", article.get("news_id"));
		o.add("news_title", article.get("title"));
		o.add("news_date", article.get("time"));
		o.add("news_thum_url", images.size() > 0 ? images.get(0) : new JsonPrimitive("nothumb"));
		o.add("news_images", images);
		o.add("news_detail", article.get("detail"));
		o.add("news_section_id", article.get("section"));
		o.add("news_short_description", article.get("title"));
		o.add("timestamp", article.get("time"));
		return o;
	}

	private static JsonObject result(boolean success) {
		JsonObject o = new JsonObject();
		o.addProperty("Result", success ? "Success" : "Fail");
		return o;
	}

	private static String text(JsonObject req, String key) {
		return req.has(key) && !req.get(key).isJsonNull() ? req.get(key).getAsString() : "";
	}

	private static boolean blank(JsonObject req, String... keys) {
		for (String key : keys) {
			if (text(req, key).trim().isEmpty()) {
				return true;
			}
		}
		return false;
	}
}
