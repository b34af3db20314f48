/*
 * Rewrites an HTML page into an interactive form for the visual editor. getVisualHTML adds head,
 * body and a jq.js script tag where they are missing, adds title and meta tags copied from the
 * template when canAddHead is set, and disables on* event attributes and submit types by renaming
 * them. It optionally turns scripts into comments, gives every body tag without an id a new "v"
 * number id, appends visu.js once, and reserialises the result with Jsoup. backHtml undoes the
 * renaming and comment markers. stillPath and maxId are shared fields that each getVisualHTML call
 * overwrites.
 */
package com.zalvovik.app;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.io.File;
import java.util.regex.Matcher;

import org.jsoup.Jsoup;

public class VisualHTML {
    /*
    将文本式HTML页面代码分析,处理,生成交互式代码
    */
    public boolean canAddId=true,canCutJS=false,canAddHead=false;
    public String stillPath="";
    Context context;
    GuzTools guzTools;
    String  headTag,html,inTag,tagName,tagText,tagHtml,idHtml,idAttr,nowid;
    private ViewGroup parent;
    int maxId=0;
    public VisualHTML(Context context) {
        this.context=context;
        guzTools=new GuzTools(context);
    }
    public  String getVisualHTML(String path){
        return getVisualHTML(path,"@wbs/");
    }
    public  String getVisualHTML(String path,String stillPath){
        this.stillPath=stillPath;
        // The path must end in .htm or .html in any letter case; otherwise guzTools.tw is called
        // and an empty string is returned.
        if (!path.matches("(?i).+[.][hH][tT][mM]([lL])?")) {//如果不是HTML文档
            guzTools.tw("非HTML文件");            return "";        }
        html=guzTools.fr(path);
        String mOriginalHtml=guzTools.fr(stillPath+"src/index.html");
        // The template from stillPath + "src/index.html" replaces the page content when it is
        // null, empty or contains no <html tag.
        if (  html == null ||"".equals(html)||!html.matches("(?i)[\\s\\S]*[<][hH][tT][mM][lL][\\s\\S]*" )){
            html=mOriginalHtml;
        }
        
        // String.matches needs the whole text to match, so the [\s\S]*? on both sides turns these
        // checks into "contains" tests. The insertions only happen when a closing html or head tag
        // is present, and $0 puts the matched closing tag back after the new element.
        if (!html.matches("(?i)[\\s\\S]*?[<][hH][eE][aA][Dd][\\s\\S]*?" )) {
            html=html.replaceAll("[<][/][hH][tT][mM][lL][>]","<head></head>$0");
        }
        if (canAddHead){
            if (!html.matches("(?i)[\\s\\S]*?[<][tT][iI][Tt][lL][eE][\\s\\S]*?" )) {
                String head=guzTools.se(mOriginalHtml, "[<][tT][iI][Tt][lL][eE].+[<][/][tT][iI][Tt][lL][eE][>]",0);
                html=html.replaceAll("[<][/][hH][eE][aA][Dd][>]",head+"$0");
            }
            if (!html.matches( "(?i)[\\s\\S]*?[<]meta name=\"keywords[\\s\\S]*?" )) {
                String meta=guzTools.se(mOriginalHtml, "[<]meta name=\"keywords.+?[>]",0);
                html=html.replaceAll("[<][/][hH][eE][aA][Dd][>]",meta+"$0");
            }
            if (!html.matches("(?i)[\\s\\S]*?[<]meta name=\"description[\\s\\S]*?" )) {
                String meta=guzTools.se(mOriginalHtml, "[<]meta name=\"description.+?[>]",0);
                html=html.replaceAll("[<][/][hH][eE][aA][Dd][>]",meta+"$0");
            }
        }
        if (!html.matches("(?i)[\\s\\S]*?[<][bB][oO][dD][yY][\\s\\S]*?" )) {
            html=html.replaceAll("[<][/][hH][tT][mM][lL][>]","<body></body>$0");
        }
        // A jq.js script tag is added only when no script already has a src containing "jq".
        if (!html.matches("(?i)[\\s\\S]*?<script(.*?src=\".*?jq.*?\".*?>[\\s\\S]*?</script>)[\\s\\S]*?" )) {
            html=html.replaceAll("[<][/][hH][eE][aA][Dd][>]","<script src=\"js/jq.js\"></script>$0");
        }
        if (!new File(guzTools.backParent(path)+"/js/jq.js").exists()) {
            String jq=guzTools.fr(stillPath+"src/js/jq.js");
            guzTools.fw(guzTools.backParent(path)+"/js/jq.js",jq);
        }
        
        //屏蔽事件属性与提交按钮
        html=html.replaceAll("(?i)[ ](on[A-Za-z]+=)"," webtools-static-incident-$1");
        html=html.replaceAll("(?i) (type=\"submit\")"," webtools-static-incident-$1");
        
        String body="";
        int start=0,end=0;
        //用正则表达式,查找body节点
        Matcher matcherBody =guzTools.se(html,"(?i)<body[\\s\\S]*?</body>");
        if (matcherBody.find()){
            body=matcherBody.group(0);
            start=matcherBody.start(0);
            end=matcherBody.end(0);
        }
        
        // Wraps each script in comment markers that backHtml turns back into script tags.
        if (canCutJS){
            body=body.replaceAll("(?i)<script(.*?(src=\".*?\")?.*?>[\\s\\S]*?)</script>","<!--webtools-static-js$1webtools-static-js>-->");
        }
        
        //先将script标签替换为空白
        Matcher matcherTag=guzTools.se(body , "<script[\\S\\s]+?</script>" );
        StringBuffer noJsbodybuffer=new StringBuffer(body);
        // The matcher's offsets refer to body, so each in-place replacement keeps later offsets
        // aligned only when it has the same length as the script it covers. That lets
        // noJsbodybuffer and mth share positions while keeping tags inside scripts out of the id
        // pass.
        while (matcherTag.find()) {
            noJsbodybuffer.replace(matcherTag.start(0),  matcherTag.end(0),  guzTools.toSpace(matcherTag.group(0)));
        }
        guzTools.fw("1/js.txt",noJsbodybuffer.toString());
        Matcher matche  =guzTools.se(  body,               "(?i) id=\"v([0-9]+)\"");

        // New ids continue past the highest existing one of this page. With v3 and v7 present,
        // untagged elements get v8, v9 and so on.
        maxId=0;
        while (matche.find()){
            int id=Integer.parseInt(matche.group(1));
            Log.i("visul","id"+id);
            if (id>maxId){
                maxId=id;
            }
        }
        if (canAddId){
            StringBuffer mth=new StringBuffer(body);
            // Matches each opening tag. Closing tags start with "</" and do not match, because "/"
            // is not in [A-Za-z0-9].
            Matcher matcheId=   guzTools.se(noJsbodybuffer.toString(),  "(?i)(<[A-Za-z0-9]+)( id=\"(.*?)?\")?(.*?>)");//匹配所有标签
            while(   matcheId.find()  ){
                //判断是否已有id
                if (!matcheId.group(0).matches("(?i)[\\s\\S]+ id=\"[\\s\\S]+?\"[\\s\\S]+")){
                    maxId++;
                    String tag=matcheId.group(1) +" id="+"\"v"+maxId+"\""+matcheId.group(4);
                    mth=mth.replace(matcheId.start(0),matcheId.end(0),tag);
                    // Both buffers get the same edit at the same offsets, which keeps them
                    // aligned.
                    noJsbodybuffer = noJsbodybuffer.replace(matcheId.start(0), matcheId.end(0), tag);
                    
                    // The text has changed length, so the matcher is rebuilt and scans again from
                    // the start. Tags tagged earlier now pass the id test and are skipped. For
                    // example, "<div><p>" with maxId 7 becomes "<div id="v8">" and then "<p
                    // id="v9">".
                    matcheId = guzTools.se(noJsbodybuffer.toString(), "(?i)(<[A-Za-z0-9]+)( id=\"(.*?)?\")?(.*?>)");//匹配所有标签
                }
            }
            body=mth.toString();
            Log.i("visul",body);
        }
        html=  guzTools.sposReplace(html,start,end,body);
        Log.i("visul", "最大id"+maxId);
        // Appends visu.js only once, in place of the last closing html tag in any case, or at the
        // end where there is none.
        if (!html.contains("<!--Webtools Visual")){
            String visu=  guzTools.fr(stillPath+"src/visu.js");
            // The negative lookahead picks the last "</html" in the text.
            Matcher htmlEnd=guzTools.se(html,"(?i)</html(?![\\s\\S]*</html)");
            html=(htmlEnd.find()?html.substring(0,htmlEnd.start()):html)+visu+"</html>";
        }
        return   format(html);
    }
    /**
     * Returns the highest number found in id="vN" attributes, or 0 when there are none.
     */
    public int findMaxId(String body) {
      int max=0;
        Matcher matche=     guzTools.se(    body,"(?i) id=\"v([0-9]+)\"");
        while (matche.find()){
            int canMax= Integer.parseInt(matche.group(1));
            if (canMax>max){
                max=canMax;
            }
        }
        return max;
    }
    /*
    将事件代码追加到缓存脚本中(若尚未存在)
    */
    public void ctrlEvent(int id,String e,String s){
        
        // The script s is appended after a newline only when the cached text does not already
        // contain the key returned by guzTools.sj for s, so repeated calls with the same code add
        // it once.
        String js=guzTools.fr(stillPath+"cache/websEvent.js");
        String key       =guzTools.sj(s,null, "}");
        if (!js.contains(key   )){
            guzTools.fw(stillPath+"cache/websEvent.js",js+"\n"+s);
        }
    }
    public String format (String html){return Jsoup.parse(html).html();}
    public String backHtml(String html,boolean cancelIncident){
        return "";
    }
    /**
     * Comment markers are turned back into script tags before the incident prefix is removed, the
     * reverse of what getVisualHTML adds.
     */
    public String backHtml(String html){
        html=html.replace("<!--webtools-static-js","<script");
        html=html.replace("webtools-static-js>-->","</script>");
        html=html.replace("webtools-static-incident-","");
        return html;
    }
    
    public void banWebHref(WebView wb) {}
}
