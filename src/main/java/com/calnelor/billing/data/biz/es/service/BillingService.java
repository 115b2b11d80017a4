/*
 * Computes usage totals per business type for a billingDate range in the billing index. The search
 * can be narrowed by tax numbers, appId and tenantCode. One search returns only aggregations: a
 * terms grouping on bizType.keyword with quantity and amount sums in each group. Most types map to
 * their summed quantity as a whole-number string; SETTLEMENT_AMOUNT maps to its summed amount with
 * two decimals. Afterwards, every key containing VERIFY_TIMES, VERIFY_INVOICE_PIECES or OCR_TIMES
 * is summed into an entry under that exact name.
 */
package com.calnelor.billing.data.biz.es.service;

import com.calnelor.billing.data.biz.es.utils.ElasticSearchUtils;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.RequiredArgsConstructor;
import org.apache.commons.lang3.StringUtils;
import org.elasticsearch.action.search.SearchRequest;
import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.client.RequestOptions;
import org.elasticsearch.client.RestHighLevelClient;
import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.index.query.RangeQueryBuilder;
import org.elasticsearch.search.aggregations.AggregationBuilders;
import org.elasticsearch.search.aggregations.Aggregations;
import org.elasticsearch.search.aggregations.bucket.terms.Terms;
import org.elasticsearch.search.aggregations.bucket.terms.TermsAggregationBuilder;
import org.elasticsearch.search.aggregations.metrics.Sum;
import org.elasticsearch.search.builder.SearchSourceBuilder;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class BillingService {

    public static final String BILLING_QUEUE_NAME = "xplat_billing_report";

    public final ElasticSearchUtils elasticSearchUtils;

    public final RestHighLevelClient restHighLevelClient;

    public Map<String, String> getTaxNumStats(String begin, String end, Long appId, String taxNum, String tenantCode) throws IOException {
        SearchSourceBuilder sourceBuilder = new SearchSourceBuilder();
        BoolQueryBuilder queryBuilder = new BoolQueryBuilder();
        // A blank taxNum or "0" applies no tax filter. A comma-separated value becomes an exact
        // terms match on the keyword field, so "A,B" matches A or B. The pieces are not trimmed.
        if(StringUtils.isNotBlank(taxNum) && !"0".equalsIgnoreCase(taxNum)) {
            if (taxNum.contains(",")) {
                List<String> taxNums = Arrays.asList(taxNum.split(","));
                queryBuilder.must(QueryBuilders.termsQuery("taxNum.keyword", taxNums));
            } else {
                // A single tax number uses a match query on the analyzed field rather than the
                // keyword field.
                queryBuilder.must(QueryBuilders.matchQuery("taxNum", taxNum));
            }
        }
        if (appId != null) {
            queryBuilder.must(QueryBuilders.matchQuery("appId", appId));
        }
        if (StringUtils.isNotBlank(tenantCode)) {
            // A match query on a keyword field compares the whole value, so this behaves as an
            // exact tenant filter.
            queryBuilder.must(QueryBuilders.matchQuery("tenantCode.keyword", tenantCode));
        }
        // Both bounds are inclusive. The strings are passed through unchanged and parsed by
        // Elasticsearch according to the field's mapping.
        RangeQueryBuilder rangeQueryBuilder = QueryBuilders.rangeQuery("billingDate");
        rangeQueryBuilder.gte(begin);
        rangeQueryBuilder.lte(end);
        queryBuilder.must().add(rangeQueryBuilder);

        TermsAggregationBuilder aggregation =
            // 根据业务类型分组
            AggregationBuilders.terms("by_biz_type").field("bizType.keyword")
                // 在分组基础上汇总数量和金额
                .subAggregation(AggregationBuilders.sum("sum_quantity").field("quantity"))
                .subAggregation(AggregationBuilders.sum("sum_amount").field("amount"));
        // At most 100 business-type buckets are returned; any types beyond that do not appear in
        // the result.
        aggregation.size(100);
        sourceBuilder.aggregation(aggregation);
        sourceBuilder.query(queryBuilder);
        // Size 0 returns no documents, only the aggregation results.
        sourceBuilder.size(0);

        // Searches the name "billing" exactly as given, with no month suffix or wildcard.
        final SearchRequest searchRequest = new SearchRequest(new String[]{"billing"});
        searchRequest.source(sourceBuilder);
        final SearchResponse search = restHighLevelClient.search(searchRequest, RequestOptions.DEFAULT);
        Aggregations aggregations = search.getAggregations();
        Terms byBizTypeAggregation = aggregations.get("by_biz_type");

        Map<String,String> map = new HashMap<>();
        for (Terms.Bucket bucket : byBizTypeAggregation.getBuckets())
        {
            String bizType = bucket.getKeyAsString();
            if(!"SETTLEMENT_AMOUNT".equals(bizType)) {
                Sum sum = bucket.getAggregations().get("sum_quantity");
                // The double sum is truncated toward zero, so 12.7 becomes "12". Values above
                // Integer.MAX_VALUE saturate at that limit through the narrowing conversion.
                String quantity = String.valueOf(Double.valueOf(sum.getValue()).intValue());
                map.put(bizType, quantity);
            }
            else {
                Sum sum = bucket.getAggregations().get("sum_amount");

                // Formats with two decimals, so 1234.5 becomes "1234.50". DecimalFormat rounds
                // half-even by default.
                String amount = new DecimalFormat("0.00").format(sum.getValue());
                map.put(bizType, amount);
            }
        }

        Integer verifyTimes = 0;
        Integer verifyInvoicePieces = 0;
        Integer ocrTimes = 0;
        // This loop only reads the map; the combined totals are written after it ends, so
        // iteration is not disturbed by the puts. If keys X_VERIFY_TIMES=3 and Y_VERIFY_TIMES=4
        // exist, verifyTimes becomes 7. A bucket named exactly VERIFY_TIMES is counted in the sum
        // and then overwritten by it.
        for(Map.Entry<String, String> e :map.entrySet())
        {
            if (e.getKey().contains("VERIFY_TIMES"))
            {
                verifyTimes = verifyTimes + Integer.valueOf(e.getValue());
            }
            if (e.getKey().contains("VERIFY_INVOICE_PIECES"))
            {
                verifyInvoicePieces = verifyInvoicePieces + Integer.valueOf(e.getValue());
            }
            if (e.getKey().contains("OCR_TIMES"))
            {
                ocrTimes = ocrTimes + Integer.valueOf(e.getValue());
            }
        }

        // Only positive totals are written, so when no key matches, the map keeps just the raw
        // buckets.
        if (verifyTimes > 0) {
            map.put("VERIFY_TIMES", String.valueOf(verifyTimes));
        }
        if (verifyInvoicePieces > 0) {
            map.put("VERIFY_INVOICE_PIECES", String.valueOf(verifyInvoicePieces));
        }
        if (ocrTimes > 0) {
            map.put("OCR_TIMES", String.valueOf(ocrTimes));
        }

        return map;
    }

}
